/*
 * Builds the Bluetooth scanning dialog: an On/Off single-choice list feeds a per-dialog boolean
 * array through a choice listener, and the OK button's confirm listener reads that array and
 * reports a BtScanning value.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.BtScanning;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * UI element to handle {@link com.ralsanex.proference.setting.BtScanning}
 */
public final class BtScanningItem extends SettingConfigurator {

	/**
	 * Computed once when the class is initialized and shared by every instance.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();
	
	public BtScanningItem()
	{
		super(requestCode, BtScanning.class);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.bt_scanning;
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.btscanning_title);
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// True agrees with the first item being checked initially, so OK without a tap reports
		// scanning on.
		selected[0] = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(R.string.btscanning_help));
		builder.setIcon(R.drawable.bt_scanning);

        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		0, new BtScanningChoiceListener(this, selected));
        builder.setPositiveButton(c.getString(R.string.ok), 
        		new BtScanningConfirmListener(this, selected));
		
        return builder.create();
	}
}
