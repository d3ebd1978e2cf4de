package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

/**
 * Receives profCom_CELL_HIST_CHANGE, sent when a cell is added to the cell history. Nothing reads
 * a record of these moves, so it only logs them.
 */
public final class TravelMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The intent is not read; the count comes from the shared DeviceState cell history.
        ProferenceLog.debug("Cell history changed: " + DeviceState.getInstance().getCellHistory().size() + " cells");
    }
}
