/*
 * Disables the brightness slider while the automatic box is checked and enables it again when the
 * box is cleared, so a manual level can only be set with auto off.
 */
package com.ralsanex.proference.setting.dialog;

import android.widget.CompoundButton;
import android.widget.SeekBar;

final class BrightnessAutoCheckListener implements CompoundButton.OnCheckedChangeListener {

	BrightnessAutoCheckListener(BrightnessItem item, SeekBar seek) {
		this.item = item;
		this.seekBar = seek;
	}
	
	final BrightnessItem item;
	
	private final SeekBar seekBar;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			seekBar.setEnabled(false);
		} else {
			seekBar.setEnabled(true);
		}
	}

}
