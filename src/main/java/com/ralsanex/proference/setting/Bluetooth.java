/*
 * Turns Bluetooth on or off and reports whether it is on. readValue relies on the scan power state
 * tracked by BtOnOffMonitor and asks BluetoothController only when that state is null. When
 * enabling, applyValue first promotes an INT_ON_SCAN state to permanent; it then toggles the
 * adapter only if its state differs, holding the Bluetooth KeyedLock around the toggle. Toggle
 * failures are logged and filed with the service as an issue instead of being thrown.
 */
package com.ralsanex.proference.setting;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.setting.dialog.BluetoothItem;
import com.ralsanex.proference.setting.dialog.bluetooth.BluetoothController;
import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.state.ScanPowerState;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;
import com.ralsanex.proference.ui.RuleOption;

public class Bluetooth extends AbstractSetting {

	public Bluetooth(Object v) {
		super(v);
	}

    public Bluetooth() {
        super(null);
    }

    @Override
    public final Object readValue(Context context) throws SettingException {
		Object result;
		ScanPowerState state = BtOnOffMonitor.getInstance().getState();
		// EXT_OFF, INT_OFF and INT_ON_SCAN read as off, null falls back to the controller, and any
		// other state reads as on.
		if (state != ScanPowerState.EXT_OFF && state != ScanPowerState.INT_OFF
				&& state != ScanPowerState.INT_ON_SCAN) {
			if (state == null) {
				ProferenceLog.debug("BT State is unknown - using BtHook");
				boolean enabled = BluetoothController.getInstance().isEnabled(context);
				String statusStr = enabled ? "on" : "off";
				ProferenceLog.debug("CURRENT BT STATE: " + statusStr);
				result = enabled;
			} else {
				ProferenceLog.debug("CURRENT BT STATE: Bluetooth is currently on: " + state + " (" + ((state == ScanPowerState.EXT_ON) ? "EXT_ON" : "INT_ON_PERM") + ")");
				result = Boolean.TRUE;
			}
		} else {
			ProferenceLog.debug("CURRENT BT STATE: Current Bluetooth setting is " + state);
			result = Boolean.FALSE;
		}
		return result;
	}

	@Override
	public final boolean applyValue(Context context) throws SettingException {
        boolean result = false;
        BluetoothController btController = BluetoothController.getInstance();
		// A null value throws on unboxing at the log line below.
		Boolean enable = (Boolean) value;
        ProferenceLog.debug("Turning BT " + ((enable) ? "ON" : "OFF"));
        if (enable) {
            // If we're upgrading from INT_ON_SCAN to INT_ON_PERM, update the
            // scan power state.
            BtOnOffMonitor btMon = BtOnOffMonitor.getInstance();
            // Done before the equality check below, so the upgrade happens even when Bluetooth is
            // already on and no toggle follows.
            if (btMon.getState() == ScanPowerState.INT_ON_SCAN) {
                ProferenceLog.debug("Upgrading BT state from " + ScanPowerState.INT_ON_SCAN + " to " + ScanPowerState.INT_ON_PERM);
                btMon.upgradeToPermanent();
            }
        }
        // Compares the requested Boolean with the controller's current reading; on a match, no
        // lock is taken and the call counts as success.
        if (!enable.equals(btController.isEnabled(context))) {
            try {
                try {
                    // Blocks until the Bluetooth lock is free; an interrupt while waiting becomes
                    // a SettingException, which the outer handler catches.
                    KeyedLock.acquire(MonitorType.Bluetooth);
                    try {
                        btController.setEnabled(context, false, enable);
                        ProferenceLog.debug("Finished turning BT " + ((enable) ? "ON" : "OFF"));
                    } finally {
                        // Released in finally so a throwing toggle cannot leave the lock held.
                        KeyedLock.release(MonitorType.Bluetooth);
                    }
                    // Skipped if setEnabled throws SettingException; that exception passes the
                    // inner catch and reaches the outer handler with result still false.
                    result = true;
                } catch (InterruptedException e) {
                    throw new SettingException();
                }
            } catch (SettingException e) {
                // The failure is not rethrown: the method returns false and the problem is
                // reported through Service.addIssue.
                ProferenceLog.logThrowable("Toggle BT to " + enable + " failed", e);
                ErrorReport err = new ErrorReport(Bluetooth.class, BluetoothController.class, e,
                        "Could not toggle BT to " + enable + " after 3 attempts");
                Service.addIssue(err, context);
            }
        } else {
            ProferenceLog.debug("No need to turn BT " + ((enable) ? "ON" : "OFF") + " - it already is");
            result = true;
        }
        return result;
    }

	@Override
	public final CharSequence describe(Context context) {
		return ((Boolean) super.getValue()) ? context.getString(R.string.bt_on) : context.getString(R.string.bt_off);
	}

	@Override
	public final int getIconId() {
		return R.drawable.bluetooth;
	}

    public static RuleOption getConfigurator() {
        return new BluetoothItem();
    }
}
