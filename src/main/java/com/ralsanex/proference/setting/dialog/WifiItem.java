/*
 * Shows an On/Off dialog for Wi-Fi, where a choice listener and a confirm listener share a
 * per-dialog boolean array and OK reports the last choice. The item counts as enabled only when
 * the application context returns a Wi-Fi system service.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.Wifi;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class WifiItem extends SettingConfigurator {

	/**
	 * Evaluated once at class initialization, so every instance uses the same code.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();
	
	public WifiItem()
	{
		super(requestCode, Wifi.class);
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.wifi_title);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.wifi;
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// Starts true to match the first item, checked by default, so OK alone reports Wi-Fi on.
		selected[0] = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.wifi_title));
        builder.setIcon(R.drawable.wifi);
        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		0, new WifiChoiceListener(this, selected));
        builder.setPositiveButton(c.getString(R.string.ok), new WifiConfirmListener(this, selected));
        return builder.create();
	}
	
	@Override
	public boolean isEnabled()
	{
		// Uses the application context, not a dialog context, because isEnabled takes no Context
		// parameter. getSystemService returns null when the service is unavailable.
		Object wifiManager = ProferenceApplication.getContext().getSystemService (Context.WIFI_SERVICE);
		return wifiManager != null;
	}
}
