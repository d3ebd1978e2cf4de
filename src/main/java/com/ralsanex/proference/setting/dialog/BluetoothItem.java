/*
 * Shows an On/Off dialog for Bluetooth and reports the chosen state on OK, through a choice
 * listener and a confirm listener that share a per-dialog boolean array. The item also reports
 * itself disabled when the device has no Bluetooth adapter.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.Bluetooth;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class BluetoothItem extends SettingConfigurator {
	
	/**
	 * Evaluated once per class load, so every BluetoothItem uses the same code.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();

	public BluetoothItem()
	{
		super(requestCode, Bluetooth.class);
	}
	
	@Override
	public boolean isEnabled()
	{
		// getDefaultAdapter returns null when the device has no Bluetooth hardware, so the item is
		// disabled there.
		return BluetoothAdapter.getDefaultAdapter() != null;
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.bt_title);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.bluetooth;
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// True matches the preselected first item (on), so OK alone reports Bluetooth on.
		selected[0] = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.bt_title));
        builder.setIcon(R.drawable.bluetooth);
        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		0, new BluetoothChoiceListener(this, selected));
        builder.setPositiveButton(c.getString(R.string.ok), new BluetoothConfirmListener(this, selected));
        return builder.create();
	}
}
