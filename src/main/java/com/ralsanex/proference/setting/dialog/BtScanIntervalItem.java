/*
 * Shows the Bluetooth scan interval as a single-choice list of labels, with the saved interval
 * preselected, and reports the choice as soon as an item is tapped. The preselected index comes
 * from matching the saved preference string against the system values array. The listener uses
 * that same array to turn a tapped index back into a value.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.BtScanInterval;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class BtScanIntervalItem extends SettingConfigurator {

	private final static int requestCode = ConfiguratorRegistry.nextId();
	
	public BtScanIntervalItem()
	{
		super(requestCode, BtScanInterval.class);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.bt_scan_interval;
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.btscan_title);
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(R.string.btscan_help);
        builder.setIcon(R.drawable.bt_scan_interval);
        
        // getSavedIntervalIndex returns an index into the system values array, so the labels array
        // must be in the same order; -1 leaves no item checked.
        builder.setSingleChoiceItems(
        		R.array.pollingPreferenceUserValues, 
        		getSavedIntervalIndex(c),
        		new BtScanIntervalChoiceListener(this, c));
        return builder.create();
	}
	
	/**
	 * 
	 * @param c
	 * @return The index of the saved bluetooth scan interval within the
	 * 			system values array, or -1 if it is not found.
	 */
	private static int getSavedIntervalIndex(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The string "180000" is used when the preference is absent, and it is matched exactly as
		// text.
		String pollingInterval = prefs.getString("polling.bt.interval", "180000");
		
		String[] candidates = c.getResources().getStringArray(R.array.pollingPreferenceSystemValues);
		for (int i = 0; i < candidates.length; i++)
		{
			String candidate = candidates[i];
			if (candidate.equals(pollingInterval))
				return i;
		}
		 
		// Reached when the saved string matches no entry, for example a value stored in a
		// different format.
		return -1;
	}
}
