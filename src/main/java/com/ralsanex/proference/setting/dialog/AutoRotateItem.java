/*
 * Builds the auto-rotate dialog from an On/Off single-choice list and an OK button. A one-slot
 * boolean array made per dialog is written by the choice listener on each tap and read by the
 * confirm listener when OK is pressed.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.AutoRotate;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class AutoRotateItem extends SettingConfigurator {

	/**
	 * Computed once at class initialization, so all instances hand the same code to the superclass
	 * constructor.
	 */
	private final static int requestCode = ConfiguratorRegistry.nextId();

	public AutoRotateItem()
	{
		super(requestCode, AutoRotate.class);
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.rotate_title);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.screenrotate;
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		final boolean[] selected = new boolean[1];
		// Initialized to true to agree with the first item, checked by default, so OK with no tap
		// reports on.
		selected[0] = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(c.getString(R.string.rotate_title));
        builder.setIcon(R.drawable.screenrotate);
        builder.setSingleChoiceItems(
        		new String[] {
        			c.getString(R.string.on),
        			c.getString(R.string.off)
        		}, 
        		0, new AutoRotateChoiceListener(this, selected));
        builder.setPositiveButton("OK", new AutoRotateConfirmListener(this, selected));
        return builder.create();		
	}
}
