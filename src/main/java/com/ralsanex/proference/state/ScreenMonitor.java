package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives screen on/off and broadcasts a state change when it differs from the applied one.
 */
public final class ScreenMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Every action other than ACTION_SCREEN_ON, including ACTION_SCREEN_OFF, is read as screen
        // off.
        final boolean screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        final DeviceState state = DeviceState.getInstance();
        if (state.isScreenOn() != screenOn) {
            // The new value is only recorded as pending; isScreenOn is not changed here.
            state.setPendingScreenOn(screenOn);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "screenOn"));
        }
    }
}
