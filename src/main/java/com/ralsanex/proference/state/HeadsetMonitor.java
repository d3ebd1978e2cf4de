package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives headset plug events (extras "state" and "microphone") and broadcasts a state change
 * for the headset and for the microphone when either differs from the applied one.
 */
public final class HeadsetMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A state of 1 means plugged in; missing extras read as 0, unplugged.
        final boolean headset = intent.getIntExtra("state", 0) == 1;
        // A microphone only counts while a headset is plugged in.
        final boolean mic = headset && intent.getIntExtra("microphone", 0) == 1;
        final DeviceState state = DeviceState.getInstance();
        if (state.isHeadset() != headset) {
            state.setPendingHeadset(headset);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "headset"));
        }
        // Checked independently, so one plug event can send both broadcasts.
        if (state.isMic() != mic) {
            state.setPendingMic(mic);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "mic"));
        }
    }
}
