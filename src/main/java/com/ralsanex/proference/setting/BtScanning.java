/*
 * Turns the service's Bluetooth scanning monitor on or off. readValue asks the running Service's
 * MonitorManager whether the Bluetooth monitor is enabled. applyValue changes it while holding the
 * Bluetooth KeyedLock, the same lock Bluetooth takes when toggling the adapter.
 */
package com.ralsanex.proference.setting;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.setting.dialog.BtScanningItem;
import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.RuleOption;

public class BtScanning extends AbstractSetting {

	/**
	 * 
	 * @param value
	 *            Boolean
	 */
	public BtScanning(Object value) {
		super(value);
	}

    public BtScanning() {
        super(null);
    }

    @Override
    public final CharSequence describe(Context context) {
		boolean scanning = ((Boolean) value).booleanValue();
		return scanning ? context.getString(R.string.btscanning_on) : context.getString(R.string.btscanning_off);
	}

	public static RuleOption getConfigurator() {
		return new BtScanningItem();
	}

    @Override
    public final Object readValue(Context context) {
		Service service = Service.getInstance();
		// No running service, or no monitor controller, reads as not scanning rather than failing.
		if (service == null){
			return Boolean.FALSE;
		}
			
		MonitorManager monitorManager = service.getMonitorController();
		if (monitorManager == null){
			return Boolean.FALSE;
		}
        return monitorManager.isEnabled(MonitorType.Bluetooth);
    }

    @Override
    protected final boolean applyValue(Context context)
			throws SettingException {
		try {
			// The lock key is the top-level MonitorType, while the monitor itself is chosen with
			// the service package's MonitorType.
			KeyedLock.acquire(com.ralsanex.proference.MonitorType.Bluetooth);
			try {
				// Unlike readValue, this expects a running service with a monitor controller;
				// getLabel passes on this setting's label.
				Service.getInstance().getMonitorController().setEnabled((Boolean) value, MonitorType.Bluetooth, getLabel());
			} finally {
				KeyedLock.release(com.ralsanex.proference.MonitorType.Bluetooth);
			}
		} catch (InterruptedException e) {
			// An interrupt while waiting for the lock is wrapped in SettingException, and
			// setEnabled is not called.
			throw new SettingException("Interrupted whilst acquiring BT activity mutex", e);
        }
        return true;
    }

	@Override
	public final int getIconId() {
		return R.drawable.bt_scanning;
	}

}
