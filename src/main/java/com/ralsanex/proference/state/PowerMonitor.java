package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receives battery changes (a sticky broadcast, so registering gives the first reading at once)
 * and broadcasts state changes for the level and the power source.
 */
public final class PowerMonitor extends BroadcastReceiver {

    private final Context context;

    public PowerMonitor(Context context) {
        // Kept so that the broadcasts go through this context rather than the one passed to
        // onReceive.
        this.context = context;
    }

    @Override
    public final void onReceive(final Context c, final Intent intent) {
        // Multiplying before dividing keeps the percent: level 45 of scale 50 gives 90, where
        // 45/50 would give 0. A missing level gives -1.
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A missing extra is passed on as 0.
        final PowerSource plugged = PowerSource.fromCode(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        final DeviceState state = DeviceState.getInstance();
        if (state.getBatteryLevel() != level) {
            state.setPendingBatteryLevel(level);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "batt"));
        }
        // Checked apart from the level, so one battery broadcast can send both changes.
        if (state.getPlugged() != plugged) {
            state.setPendingPlugged(plugged);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "plugged"));
        }
    }
}
