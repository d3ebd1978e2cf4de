/*
 * Confirms or cancels the brightness dialog. On OK it reports -1 if the auto box is checked,
 * otherwise the clamped slider progress, and then restores the window brightness captured before
 * the dialog opened. The same object is registered as the cancel listener, so dismissing the
 * dialog also undoes the live preview.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.ralsanex.proference.setting.Brightness;

final class BrightnessConfirmListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	BrightnessConfirmListener(BrightnessItem item, CheckBox checkbox, SeekBar seekBar,
			Context context, float originalBrightness) {
		this.item = item;
		this.autoCheck = checkbox;
		this.seekBar = seekBar;
		this.context = context;
		this.originalBrightness = originalBrightness;
	}
	
	final BrightnessItem item;
	private final CheckBox autoCheck;
	private final SeekBar seekBar;
	private final Context context;
	private final float originalBrightness;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		boolean useDefault = false;
		if (autoCheck.isChecked()) {
			useDefault = true;
		}
		
		if (useDefault) {
			// -1 is the value handleDialogAction maps back to a checked auto box.
			item.host.report(new Brightness(-1));
		} else {
			item.host.report(new Brightness(
					Brightness.clampBrightness(seekBar.getProgress())));
		}
		
		// The positive button does not raise onCancel, so the restore is called directly after
		// reporting.
		onCancel(dialog);
	}

	/** Cancelled or confirmed: set the brightness to what we had before we showed the dialog. */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Throws ClassCastException unless the context given at construction is an Activity.
		Activity act = (Activity) context;
		android.view.WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = originalBrightness;
		act.getWindow().setAttributes(lp);
	}
}
