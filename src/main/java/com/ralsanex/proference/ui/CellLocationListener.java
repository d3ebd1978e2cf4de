package com.ralsanex.proference.ui;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.location.Cell;

/**
 * Listens for cell changes reported by the OS and hands the current
 * Cell to the LocationsActivity.
 *
 * @see Cell
 */
final class CellLocationListener extends PhoneStateListener {

    final LocationsActivity activity;

    CellLocationListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {

        int cellId;
        int lac;
        
        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmLocation = (GsmCellLocation) location;
            cellId = gsmLocation.getCid();
            lac = gsmLocation.getLac();

            ProferenceLog.debug("Using GSM cell location");
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
            cellId = cdmaLocation.getBaseStationId();
            lac = cdmaLocation.getNetworkId();

            ProferenceLog.debug("Fudging CDMA cell location");
        } else {
            // a null location, or one of another kind, gives no cell and is ignored
            return;
        }

        // currentCell is written on the listener's thread, and the UI update is posted to the UI
        // thread.
        activity.currentCell = new Cell(cellId, lac);
        
        Runnable activityUpdater = new CellUpdateRunnable(this);
        activity.runOnUiThread(activityUpdater);
    }
   
}
