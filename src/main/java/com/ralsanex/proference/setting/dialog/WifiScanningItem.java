/*
 * Builds the Wi-Fi scanning dialog as an On/Off single-choice list with an OK button. A boolean
 * array created per dialog is filled by the choice listener and read by the confirm listener,
 * which reports a WifiScanning value.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.WifiScanning;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * UI Confuguration item for {@link com.ralsanex.proference.setting.WifiScanning} 
 */
public final class WifiScanningItem extends SettingConfigurator {

	/**
	 * Computed once per class load and shared by every instance.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();

	public WifiScanningItem()
	{
		super(requestCode, WifiScanning.class);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.wifi_scanning;
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.wifiscan_title);
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// The list below starts with no item checked, yet this starts true, so OK pressed before
		// any tap reports scanning on.
		selected[0] = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.wifiscan_help));
        builder.setIcon(R.drawable.wifi_scanning);
        // A checked index of -1 shows the list with neither item selected.
        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		-1, new WifiScanningChoiceListener(this, selected));
        builder.setPositiveButton(c.getString(R.string.ok), new WifiScanningConfirmListener(this, selected));
        return builder.create();		
	}
}
