/*
 * Listens for phone cell location changes, turns each GSM or CDMA location into a Cell stored as
 * the LocationsController's currentCell, and schedules a CellUpdateTask on the activity's UI
 * thread to refresh the list and the current-cell text.
 */
package com.ralsanex.proference.ui.dialogs;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.ui.RulesActivity;

final class CellLocationListener extends PhoneStateListener {

    private final RulesActivity activity;

    final LocationsController owner;

    CellLocationListener(final LocationsController controller,
                         final RulesActivity rules){
        super();
        this.owner = controller;
        this.activity = rules;
    }

    @SuppressWarnings("deprecation")
	@Override
    public final void onCellLocationChanged(final CellLocation location) {
        int cell, locationAreaCode;
        if (location instanceof GsmCellLocation) {
            final GsmCellLocation gsmLocation = (GsmCellLocation) location;
            // getCid and getLac return -1 when the value is unknown, and such values are stored as
            // they are.
            cell = gsmLocation.getCid();
            locationAreaCode = gsmLocation.getLac();
            ProferenceLog.debug("Using GSM cell location");
        } else if (location instanceof CdmaCellLocation) {
            // For CDMA, base station and network ids stand in for cell id and area code.
            final CdmaCellLocation cdmaLocation = (CdmaCellLocation) location;
            cell = cdmaLocation.getBaseStationId();
            locationAreaCode = cdmaLocation.getNetworkId();
            ProferenceLog.debug("Fudging CDMA cell location");
        } else {
            // A null location, or one of another kind, gives no cell and is ignored.
            return;
        }
        // currentCell is written before the task is posted, so CellUpdateTask finds it set when it
        // runs; only the view work is moved to the UI thread.
        this.owner.currentCell = new Cell(cell, locationAreaCode);
        this.activity.runOnUiThread(new CellUpdateTask(this));
    }

}
