/*
 * Handles ACTION_FOUND broadcasts during a scan started by BluetoothPoller. Each intent becomes a
 * RemoteBtDevice that is either merged into the matching entry of the poller's discoveredDevices
 * or added to it as a new device.
 */
package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

/**
 * Receiver which listens for remote BT device discovery events
 */
final class BtDeviceReceiver extends BroadcastReceiver {
    /**
     * Context from construction, used for the sound preference and ringtone instead of the one
     * passed to onReceive.
     */
    private final Context context;
    final BluetoothPoller poller;

    BtDeviceReceiver(final BluetoothPoller poller, final Context context) {
        super();
        this.poller = poller;
        this.context = context;
    }

    /**
     * Handler for device / intents discovered by BT.
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        ProferenceLog.info("Processing nearby device...");
        final RemoteBtDevice remoteBtDevice = BluetoothPoller.parseDevice(intent);
        ProferenceLog.debug("Remote BT device discovered: " + remoteBtDevice);
        // The same device can be reported more than once in one scan. Repeats are merged, not
        // added, so the set keeps one entry per device by equals.
        if (poller.discoveredDevices.contains(remoteBtDevice)) {
            ProferenceLog.debug("Device already known - comparing");
            // A Set has no lookup that returns the stored element, so the loop finds the equal
            // entry and merges the newer intent data into it.
            for (Object exDevice : poller.discoveredDevices) {
                if (exDevice.equals(remoteBtDevice)) {
                    ((RemoteBtDevice) exDevice).mergeFrom(remoteBtDevice);
                }
            }
        } else {
            // The sound plays only for a device not seen before in this scan, and only when
            // notifications.sound is true (default false).
            boolean playSounds = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("notifications.sound", false);
            if (playSounds) {
                // play a sound to indicate a new device was found.
                Ringtone ringtone = RingtoneManager.getRingtone(
                        this.context,
                        Uri.parse("android.resource://com.ralsanex.proference/" +
                                R.raw.eating));
                ringtone.play();
            }
            poller.discoveredDevices.add(remoteBtDevice);
        }
    }
}
