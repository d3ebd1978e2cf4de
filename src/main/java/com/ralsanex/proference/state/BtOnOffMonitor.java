package com.ralsanex.proference.state;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ContextAction;

/**
 * Keeps track of who turned Bluetooth on or off. The app announces its own requests before the
 * adapter's state change arrives; a change nobody announced was made outside the app.
 */
public final class BtOnOffMonitor extends BroadcastReceiver implements ContextAction {

    /**
     * Created eagerly. The one instance is both the registered receiver and the holder of the
     * state.
     */
    private static final BtOnOffMonitor instance = new BtOnOffMonitor();

    /** Null while unknown. */
    private ScanPowerState state;

    /** The state the announced request will give, or null if none is pending. */
    private ScanPowerState expected;

    private BtOnOffMonitor() {
    }

    public static BtOnOffMonitor getInstance() {
        return instance;
    }

    public final synchronized ScanPowerState getState() {
        return state;
    }

    /**
     * @return whether Bluetooth should stay on (ON), is on only for a scan, or may be turned off
     */
    public final synchronized BtPowerState getPowerState() {
        if (state == null) {
            return BtPowerState.UNKNOWN;
        }
        // INT_OFF and EXT_OFF both fall to the default and give TURN_OFF.
        switch (state) {
        case INT_ON_SCAN:
            return BtPowerState.ON_4_SCAN;
        case EXT_ON:
        case INT_ON_PERM:
            return BtPowerState.ON;
        default:
            return BtPowerState.TURN_OFF;
        }
    }

    /** Bluetooth is being turned on for a scan (or at startup). */
    public final synchronized void onEnableRequestedByApp() {
        // Must be called before the adapter switches on, or the change is taken as external.
        expected = ScanPowerState.INT_ON_SCAN;
    }

    /** Bluetooth is being turned on by a rule's setting. */
    public final synchronized void onEnableRequested() {
        expected = ScanPowerState.INT_ON_PERM;
    }

    public final synchronized void onDisableRequested() {
        expected = ScanPowerState.INT_OFF;
    }

    /**
     * Clears the announcement when a request did not go through, so the next outside change is not
     * claimed by the app.
     */
    public final synchronized void onRequestFailed() {
        expected = null;
    }

    /** A rule now wants Bluetooth on that was on only for a scan. */
    public final synchronized void upgradeToPermanent() {
        // Only state changes; a pending expectation stays in place.
        state = ScanPowerState.INT_ON_PERM;
    }

    @Override
    public final synchronized void onReceive(final Context context, final Intent intent) {
        // Intermediate states such as turning on or off, and a missing extra, leave state and
        // expected untouched.
        final int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        if (adapterState == BluetoothAdapter.STATE_ON) {
            // Only an announced switch-on counts as the app's. An INT_OFF expected while the
            // adapter turns on gives EXT_ON.
            state = (expected == ScanPowerState.INT_ON_SCAN || expected == ScanPowerState.INT_ON_PERM)
                    ? expected : ScanPowerState.EXT_ON;
            // Cleared after every final state, so one announcement covers one transition only.
            expected = null;
        } else if (adapterState == BluetoothAdapter.STATE_OFF) {
            state = expected == ScanPowerState.INT_OFF ? ScanPowerState.INT_OFF : ScanPowerState.EXT_OFF;
            expected = null;
        }
    }

    /**
     * Takes the adapter's current state as set from outside the app.
     */
    @Override
    public final synchronized void attach(final Context context) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without an adapter counts as off.
        state = adapter != null && adapter.isEnabled() ? ScanPowerState.EXT_ON : ScanPowerState.EXT_OFF;
        expected = null;
    }

    @Override
    public final synchronized void detach(final Context context) {
        // A null state reads as UNKNOWN in getPowerState until the next attach.
        state = null;
        expected = null;
    }
}
