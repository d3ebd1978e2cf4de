package com.ralsanex.proference.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Bluetooth connections and disconnections (a disconnect request or the adapter turning
 * off count as disconnecting). The connected device is set in the state at once, and the change
 * broadcast.
 */
public final class BtConnectionMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // State changes other than STATE_OFF are ignored, including a missing extra, which reads
        // as -1.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) != BluetoothAdapter.STATE_OFF) {
            return;
        }
        // Every action that is not an ACL connect counts as a disconnect and clears the device.
        final boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
        final BluetoothDevice device = connected
                ? (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) : null;
        final DeviceState state = DeviceState.getInstance();
        // Broadcasts only on a real change: null after null is none, and a different device
        // replaces the previous one.
        if (device == null ? state.getConnectedBtDevice() != null : !device.equals(state.getConnectedBtDevice())) {
            state.setConnectedBtDevice(device);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed",
                    connected ? "bt_connected" : "bt_DISconnected"));
        }
    }
}
