/*
 * Turns the app's own Wi-Fi monitor on or off through Service's MonitorManager rather than the
 * radio itself. The value is a Boolean, and the setting's label is passed along when the monitor
 * is enabled or disabled.
 */
package com.ralsanex.proference.setting;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.dialog.WifiScanningItem;
import com.ralsanex.proference.ui.RuleOption;

public class WifiScanning extends AbstractSetting
{

	public WifiScanning(Object initialValue)
	{
		super(initialValue);
	}

	public WifiScanning()
	{
		super(null);
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		final boolean newState = ((Boolean)value).booleanValue();
		return newState ? ctx.getString(R.string.wifiscan_on) : ctx.getString(R.string.wifiscan_off);
	}

	public static RuleOption getConfigurator()
	{
		return new WifiScanningItem();
	}

	@Override
	public final Object readValue(Context ctx)
	{
		Service svc = Service.getInstance();
		// Falls back to false when the service or its monitor manager is absent, so reading does
		// not fail.
		Object isEnabled = Boolean.FALSE;

		if (svc != null) {
			MonitorManager mon = svc.getMonitorController();

			if (mon != null) {
				isEnabled = mon.isEnabled(MonitorType.Wifi);
			}
			else {
				ProferenceLog.debug("Service or Service:MonitorManager is null - returning false");
			}
		}
		else {
			ProferenceLog.debug("Service or Service:MonitorManager is null - returning false");
		}

		return isEnabled;
	}

	@Override
	protected final boolean applyValue(Context ctx)
	{
		// Unlike readValue, this does not check for a missing service or manager, so it needs
		// Service running with a monitor controller.
		Service.getInstance().getMonitorController().setEnabled(((Boolean)getValue()).booleanValue(), MonitorType.Wifi, getLabel());
		return true;
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.wifi_scanning;
	}

}
