/*
 * Previews the slider position on the current Activity window as the user drags, by setting the
 * window's screenBrightness to the progress as a fraction.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
			
	BrightnessSeekListener(BrightnessItem item, Context c) {
		this.item = item;
		this.context = c;
	}
	
	final BrightnessItem item;
	
	private final Context context;
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		Activity act = (Activity) context;
		android.view.WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Progress 60 gives 0.6. Progress 5 gives 0.05, which the floor raises to 0.1. Math.max
		// works in double here, hence the cast back to float.
		lp.screenBrightness = (float)Math.max(progress / 100.0f, 0.1);
		act.getWindow().setAttributes(lp);
	}

}
