/*
 * Runs one Bluetooth discovery per poll, holding the Bluetooth keyed lock for the whole scan. It
 * records whether Bluetooth was on, switches it on if needed, registers BtDeviceReceiver for found
 * devices and BtDiscoveryReceiver for start and finish events, starts discovery and waits up to 30
 * seconds on discoveryLock. The receivers share this poller's fields: found devices go into
 * discoveredDevices, and the finish handler compares them with DeviceState, sets the pending list,
 * broadcasts a change and wakes the waiting thread. Afterwards the receivers are unregistered,
 * Bluetooth is turned back off unless that was deferred, and the lock is released.
 */
package com.ralsanex.proference.state;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.InRangeBtCondition;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.setting.dialog.bluetooth.BluetoothController;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth monitor
 */
public class BluetoothPoller extends PollTask {

    /**
     * Devices found in the current scan. A new set is made at the start of each scan;
     * BtDeviceReceiver fills it and BtDiscoveryReceiver compares it with DeviceState.
     */
    Set discoveredDevices;

    /**
     * Bluetooth state seen before this scan toggled it; restoreBtState and BtDiscoveryReceiver use
     * it to decide whether Bluetooth must go off again.
     */
    boolean btWasOn = false;

    // flag indicating that bt should be turned off, but due to a scan for nearby devices, this
    // has been delayed
    boolean turnOffDelayed = false;

    // monitor used to wait for disco results.
    Object discoveryLock = new Object();

    /**
     * Set by BtDiscoveryReceiver when discovery finishes; after the wait returns, true means the
     * scan completed and false means the 30 second wait timed out.
     */
    boolean discoveryDone = false;

    private boolean running = false;

    public BluetoothPoller() {
        super("profCom_POLL_BT", "polling.bt.interval", MonitorType.Bluetooth);
    }

    /**
     * Empties the pending nearby-device set and broadcasts a nearby_bt change only if DeviceState
     * currently lists at least one device, so listeners are not told about a change that did not
     * happen.
     */
    @Override
    public final void reset(Context appContext) {
        // broadcast bt devices cleared
        DeviceState deviceState = DeviceState.getInstance();
        RemoteBtDevice[] nearbyBtDevices = deviceState.getNearbyBtDevices();
        if (nearbyBtDevices != null && nearbyBtDevices.length > 0) {
            deviceState.setPendingNearbyBt(new HashSet());
            ProferenceLog.debug("BtMonitor stopped - cleared " + nearbyBtDevices.length
                    + " nearby BT devices");
            appContext.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed",
                    "nearby_bt"));
        } else {
            ProferenceLog.debug("BtMonitor stopped - there were no nearby BT devices, so not broadcasting state change");
        }
    }

    @Override
    public final Class[] getRequiredTypes() {
        return new Class[] {
            InRangeBtCondition.class
        };
    }

    /**
     * The BluetoothAdapter discovery API used here first appeared at API level 5 (Eclair).
     */
    @Override
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    @Override
    public final boolean usesWakeLock() {
        return false;
    }

    /**
     * A new receiver is bound to this poller on each poll, so found devices land in the
     * discoveredDevices set created by scanDevices.
     */
    @Override
    public final void poll(Context context) throws InterruptedException {
        BtDeviceReceiver receiver = new BtDeviceReceiver(this, context);
        scanDevices(context, receiver);
    }


    /**
     * Scans for nearby devices.
     *
     * @param context used for registering broadcast receivers, turning BT on/off and issuing any
     *            alerts.
     * @param receiver to receive results called when devices discovered nearby.
     * @throws InterruptedException if thread is interrupted during scan
     */
    public final void scanDevices(Context context, BroadcastReceiver receiver)
            throws InterruptedException {

        // Fresh per scan, so the comparison in BtDiscoveryReceiver only sees devices from this
        // scan. Clearing turnOffDelayed stops a previous scan's deferral from keeping Bluetooth
        // on.
        discoveredDevices = new HashSet();
        turnOffDelayed = false;
        ProferenceLog.debug("Scanning for bluetooth deviees; acquiring Bluetooth mutex");
        // Every exit path after this point, including the rethrown SettingException and an
        // interrupt, passes through the outer finally that releases this lock.
        KeyedLock.acquire(MonitorType.Bluetooth);
        BtDiscoveryReceiver discoveryReceiver = new BtDiscoveryReceiver(this, context);

        try {
            BluetoothController controller = BluetoothController.getInstance();

            try {
                // If the state cannot be read, the scan is aborted with an unchecked exception,
                // because restoreBtState would have no original state to return to.
                btWasOn = controller.isEnabled(context);
            } catch (SettingException e) {
                ProferenceLog.logThrowable("Could not detect if BT is on", e);
                throw new RuntimeException("Could not detect if Bluetooth is on: " + e.getMessage(),
                        e);
            }

            if (!btWasOn) {
                long startEnableMillis = System.currentTimeMillis();
                ProferenceLog.debug("Enabling BT for discovery");
                try {
                    // If enabling fails, the failure is recorded as an issue and the scan goes
                    // ahead anyway, so discovery may find nothing.
                    controller.setEnabled(context, true, true);
                    long enableMillis = System.currentTimeMillis() - startEnableMillis;
                    ProferenceLog.debug("BT enabled - took " + (enableMillis / 1000) + " secs");
                } catch (SettingException e) {
                    Service.addIssue(new ErrorReport(BluetoothPoller.class, controller.getClass(), e,
                            "Could not toggle Bluetooth: " + e.getMessage()), context);
                }
            }

            ProferenceLog.debug("Registering interest in BT events");
            // Both receivers must be registered before startDiscovery, or early found and finished
            // broadcasts could be missed. The discovery receiver is registered once for each
            // action and removed by a single unregister call.
            context.registerReceiver(receiver, new IntentFilter(
                    BluetoothDevice.ACTION_FOUND));
            context.registerReceiver(discoveryReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            context.registerReceiver(discoveryReceiver, new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED));

            ProferenceLog.debug("Scanning for BT devices in range");

            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            // Reset just before discovery starts, so only a finish event from this scan can mark
            // it done.
            discoveryDone = false;
            // A false result is only logged. The thread still waits, and with no finish event the
            // wait ends on the 30 second timeout followed by a cancel.
            boolean discoStarted = defaultAdapter.startDiscovery();
            boolean playSounds = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications.sound", false);
            if (playSounds) {
                // play a sound to indicate the scan has started.
                Ringtone ringtone = RingtoneManager.getRingtone(
                        context,
                        Uri.parse("android.resource://com.ralsanex.proference/" +
                                R.raw.mouth_click));
                ringtone.play();
            }
            if (!discoStarted) {
                ProferenceLog.debug("##### Could not start disco");
            }

            // BtDiscoveryReceiver calls notifyAll while synchronized on this same object, which
            // ends the wait early when discovery finishes.
            synchronized (discoveryLock) {
                try {
                    try {
                        long waitStarted = System.currentTimeMillis();
                        // Waits at most 30,000 ms. The log below uses discoveryDone, not the
                        // elapsed time, to tell completion from timeout.
                        discoveryLock.wait(30 * 1000);
                        ProferenceLog.debug("Joined main thread - disco "
                                + (discoveryDone ? "complete" : "TIMED OUT after 30 secs"));
                        if (discoveryDone) {
                            long duration = System.currentTimeMillis() - waitStarted;
                            ProferenceLog.debug("Disco took " + (duration / 1000) + " secs");
                        } else {
                            ProferenceLog.debug("Disco timed out - cancelling");
                            // Discovery still running after the timeout is cancelled so the
                            // adapter does not keep scanning after the receivers are removed.
                            if (defaultAdapter.cancelDiscovery()) {
                                ProferenceLog.debug("Cancelled");
                            } else {
                                ProferenceLog.debug("Cancel failed");
                            }
                        }
                    } catch (InterruptedException e) {
                        ProferenceLog.error("Interrupted whilst waiting to complete");
                        // Discovery is cancelled before the exception is rethrown. The finally
                        // blocks below still restore Bluetooth and unregister the receivers.
                        defaultAdapter.cancelDiscovery();
                        throw e;
                    } finally {
                        try {
                            // Runs on success, timeout and interrupt alike. A failure here is only
                            // logged, so it cannot hide an InterruptedException that is already on
                            // its way out.
                            restoreBtState(context);
                        } catch (SettingException e) {
                            ProferenceLog.logThrowable("Could not revert BT to original state", e);
                        }
                    }
                } finally {
                    // Unregistered after the Bluetooth state is restored, so a finish event still
                    // arriving during restore is received.
                    context.unregisterReceiver(discoveryReceiver);
                    context.unregisterReceiver(receiver);
                    ProferenceLog.debug("De-registered interest in BT events");
                }
            }
        } finally {
            ProferenceLog.debug("Releasing Bluetooth mutex");
            KeyedLock.release(MonitorType.Bluetooth);
        }
        // record the time of successful scan
        DeviceState.getInstance().recordBtScanTime();

    }

    /**
     * Compare 2 sets of devices to see if they're the same.
     *
     * @param devices newly discovered devices
     * @param btDevices previously known devices
     * @return true if devices are the same, based on .equals() of each
     */
    static boolean sameDevices(Set devices, RemoteBtDevice[] btDevices) {

        // True only when both hold the same number of entries and every known device is contained
        // in the new set by equals. For example, new {A, B} against known [A, B] gives true, and
        // against [A, C] gives false at C.
        if (devices.size() == btDevices.length) {
            for (RemoteBtDevice btDevice : btDevices) {
                if (!devices.contains(btDevice)) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Converts an Intent to an implementation-independent object, containing details about a remote
     * BT device.
     *
     * @param intent containing details of a remote device
     * @return representation of a remote device
     */
    public static RemoteBtDevice parseDevice(Intent intent) {
        // Device and class are always read from the intent extras. Name and RSSI are set only when
        // present, and -1 is the RSSI fallback if the extra cannot be read as a short.
        RemoteBtDevice remoteBtDevice = new RemoteBtDevice();
        remoteBtDevice.setDevice(
                (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        remoteBtDevice.setBluetoothClass(
                (BluetoothClass) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_CLASS));
        if (intent.hasExtra(BluetoothDevice.EXTRA_NAME)) {
            remoteBtDevice.setName(intent.getStringExtra(BluetoothDevice.EXTRA_NAME));
        }
        if (intent.hasExtra(BluetoothDevice.EXTRA_RSSI)) {
            remoteBtDevice.setRssi(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -1));
        }
        return remoteBtDevice;
    }

    /**
     * Turns Bluetooth off only when it was off before the scan and BtDiscoveryReceiver did not
     * defer the turn-off after a change in nearby devices. It also checks that Bluetooth is still
     * enabled so an already-off radio is not toggled again.
     */
    private void restoreBtState(Context context) throws SettingException {
        BluetoothController controller = BluetoothController.getInstance();
        if (!btWasOn) {
            if (!turnOffDelayed) {
                if (controller.isEnabled(context)) {
                    ProferenceLog.debug("Returning BT to original OFF state");
                    controller.setEnabled(context, false, false);
                    ProferenceLog.debug("Turned off");
                } else {
                    ProferenceLog.debug("Was about to turn BT off, but it already is...");
                }
            } else {
                ProferenceLog.debug("BT turn off delayed, due to nearby BT devices");
            }
        } else {
            ProferenceLog.debug("Leaving BT on - it was originally ON");
        }
    }

}
