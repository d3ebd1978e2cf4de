/*
 * Reads and switches the Wi-Fi radio through WifiManager; the stored value is a Boolean, where
 * true means on. readValue waits out the enabling and disabling states before mapping the settled
 * state to a Boolean. applyValue calls setWifiEnabled and wraps a SecurityException in
 * SettingException, so apply leaves the flag unset and a later call can retry.
 */
package com.ralsanex.proference.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.WifiItem;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;
import com.ralsanex.proference.ui.RuleOption;

public class Wifi extends AbstractSetting {

	public Wifi(Object aWifiState)
	{
		super(aWifiState);
	}

	public Wifi()
	{
		super(null);
	}

	@Override
	public final Object readValue(Context ctx) throws SettingException
	{
		WifiManager wman = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);

		// In WIFI_STATE_UNKNOWN the user is notified, an issue is recorded,
		// and the read fails.
		if (wman.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {

			ProferenceLog.error("Wifi in a death-spiral; can't work with it.");
			NotificationManager notifman = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			String reason = ctx.getString(R.string.wifi_err);
			Notification notification = new Notification(R.drawable.alert, reason, System.currentTimeMillis());
			notification.setLatestEventInfo(ctx, reason, "", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// A fixed id, so repeated failures replace one notification rather than stacking;
			// FLAG_AUTO_CANCEL clears it when tapped.
			notifman.notify(1966, notification);
			ErrorReport report = new ErrorReport(Wifi.class, WifiManager.class, null, reason);
	        Service.addIssue(report, ctx);
			throw new SettingException("Wifi state is unknown");
		}

		final int currentWifiState = wman.getWifiState();

		if (currentWifiState == WifiManager.WIFI_STATE_DISABLING || currentWifiState == WifiManager.WIFI_STATE_ENABLING) {

			final long start = System.currentTimeMillis();

			// Polls every 500 ms while the radio is enabling or disabling and gives up with a
			// SettingException after 15000 ms, so there are at most about 30 polls.
			for (int wifiState = wman.getWifiState(); wifiState == WifiManager.WIFI_STATE_DISABLING
			|| wifiState == WifiManager.WIFI_STATE_ENABLING; wifiState = wman.getWifiState()) {
				final long now = System.currentTimeMillis();

				if ((now - start) > 1000 * 15) {
					throw new SettingException("Wifi state was fixed in " + wifiState + " ("
					+ (wifiState == WifiManager.WIFI_STATE_ENABLING ? "EN" : "DIS") + "ABLING) for > 10s");
				}

				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
					throw new SettingException("Interrupted whilst sleeping in indeterminate state");
				}
			}

			// The state has settled; check it again from the start
			return readValue(ctx);
		}

		Boolean status = null;

		// Enabled maps to true and disabled to false; any other state code throws
		// SettingException.
		if (currentWifiState == WifiManager.WIFI_STATE_ENABLED) {
			status = true;
		}
		else if (currentWifiState == WifiManager.WIFI_STATE_DISABLED) {
			status = false;
		}
		else if (currentWifiState == WifiManager.WIFI_STATE_ENABLING) {
			status = true;
		}
		else {
			throw new SettingException("Wifi state '" + currentWifiState + "' is meaningless");
		}

		return status;
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		return ((Boolean)getValue()).booleanValue() ? ctx.getString(R.string.wifi_on) : ctx.getString(R.string.wifi_off);
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.wifi;
	}

	@Override
	public final boolean applyValue(Context ctx) throws SettingException
	{

		WifiManager wman = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		// The value must be a Boolean; null throws NullPointerException on unboxing before the
		// radio is touched.
		boolean newState = ((Boolean)value).booleanValue();

		try {
			wman.setWifiEnabled(newState);
		} catch (SecurityException e) {
			ProferenceLog.warn("SecurityException throw setting wifi - this is a known bug - hopefully a retry will remedy");
			throw new SettingException("SecurityException was thrown setting Wifi - known bug", e);
		}
		
		ProferenceLog.debug("Wifi turned " + (newState ? "on" : "off"));

		
		return true;
	}

	public final static RuleOption getConfigurator()
	{
		return new WifiItem();
	}

}
