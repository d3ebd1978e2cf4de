/*
 * Receives discovery start and finish broadcasts for a BluetoothPoller scan. On finish it marks
 * the scan done and compares the collected devices with DeviceState's nearby list. If they differ,
 * it stores them as pending, defers the Bluetooth turn-off and broadcasts a nearby_bt state
 * change. It then wakes the scanning thread waiting on discoveryLock.
 */
package com.ralsanex.proference.state;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

/**
 * Receiver for BT discovery events
 */
final class BtDiscoveryReceiver extends BroadcastReceiver {
    private final Context context;
    final BluetoothPoller poller;

    BtDiscoveryReceiver(BluetoothPoller poller, Context context) {
        super();
        this.poller = poller;
        this.context = context;
    }

    /**
     * Handler for discovery finished event received by BT
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // we don't have a device to pass in - rather, notification of end-of-disco
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
            ProferenceLog.info("BT disco finished");
            // Set before notifyAll, so the woken thread sees the scan as complete and not timed
            // out.
            poller.discoveryDone = true;
            final DeviceState deviceState = DeviceState.getInstance();
            ProferenceLog.debug("Scan complete - " + poller.discoveredDevices.size()
                    + " devices discovered");
            // have discovered list - compare to tracked list
            if (!BluetoothPoller.sameDevices(poller.discoveredDevices, deviceState.getNearbyBtDevices())) {
                ProferenceLog.debug("Nearby BT devices changed - sending state change");
                // Makes BluetoothPoller.restoreBtState leave Bluetooth on instead of turning it
                // off at the end of the scan.
                poller.turnOffDelayed = true;
                deviceState.setPendingNearbyBt(poller.discoveredDevices);
                // When Bluetooth was originally off, the broadcast carries turn_off_bt=true so the
                // change handler is asked to turn it off later. Otherwise the broadcast only
                // carries the change.
                if (!poller.btWasOn) {
                    ProferenceLog.debug("BT was originally off - requesting delayed turn-off");
                    this.context.sendBroadcast(new Intent("profCom_STATE_CHANGE")
                            .putExtra("changed", "nearby_bt")
                            .putExtra("turn_off_bt",
                                    true));
                } else {
                    this.context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra(
                            "changed", "nearby_bt"));
                }

            } else {
                ProferenceLog.debug("Nearby BT devices the same");
            }
            // done scanning - waken parent so BT can now be disabled.
            synchronized (poller.discoveryLock) {
                poller.discoveryLock.notifyAll();
            }

        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
            ProferenceLog.info("Discovery started");
        }
    }
}
