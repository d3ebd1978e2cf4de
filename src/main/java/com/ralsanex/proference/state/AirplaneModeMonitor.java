package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives airplane mode changes (extra "state") and broadcasts a state change when the mode
 * differs from the applied one.
 */
public final class AirplaneModeMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A missing extra reads as false, that is, airplane mode off.
        final boolean airplaneMode = intent.getBooleanExtra("state", false);
        final DeviceState state = DeviceState.getInstance();
        if (state.isAirplaneMode() != airplaneMode) {
            // The pending value is set before the broadcast, so receivers of the change can read
            // it.
            state.setPendingAirplaneMode(airplaneMode);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "airplaneMode"));
        }
    }
}
