/*
 * Builds the airplane mode dialog: an On/Off single-choice list whose taps are recorded by a
 * choice listener, and an OK button whose confirm listener reports the recorded value. Both
 * listeners get the same one-slot boolean array created for each dialog, so the last item tapped
 * is what OK sends.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.AirplaneMode;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Settings UI for toggling airplane mode.
 */
public final class AirplaneModeItem extends SettingConfigurator {
			
	/**
	 * Evaluated once when the class is initialized, so every instance passes the same code to the
	 * superclass.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();
	
	public AirplaneModeItem()
	{
		super(requestCode, AirplaneMode.class);
	}
		
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.airplaneMode);
	}
		
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// Starts true to match the preselected first item, so pressing OK without tapping reports
		// on.
		selected[0] = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.airplane_help));
        builder.setIcon(R.drawable.flight);
        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		0, new AirplaneModeChoiceListener(this, selected));
        builder.setPositiveButton(c.getString(R.string.ok), new AirplaneModeConfirmListener(this, selected));
        return builder.create();
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.flight;
	}
}
