/*
 * Media volume setting: an AbstractVolumeSetting fixed to STREAM_MUSIC with the mediavol_desc
 * description, plus its speaker icon and rule configurator.
 */
package com.ralsanex.proference.setting;

import android.media.AudioManager;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.MediaVolumeSetting;
import com.ralsanex.proference.ui.RuleOption;

public class MediaVolume extends AbstractVolumeSetting {

	/**
	 * @param value
	 *            The desired volume, as a percentage
	 */
	public MediaVolume(Object value) {
		// The superclass validates the stream and requires an Integer percentage from 0 to 100
		// before the checks below run.
		super(value, AudioManager.STREAM_MUSIC, R.string.mediavol_desc);
        if (value instanceof Integer) {
			if (((Integer) value).intValue() > 100)
				throw new IllegalArgumentException("Value too high");
			if (((Integer) value).intValue() < 0)
				throw new IllegalArgumentException("Value too low");
		} else {
			throw new IllegalArgumentException("Invalid value: " + value);
		}
    }

    public MediaVolume() {
        // Creates a music-stream setting with no volume value.
        super(AudioManager.STREAM_MUSIC, R.string.mediavol_desc);
    }

    @Override
	public final int getIconId() {
		return R.drawable.speaker;
	}
	
	/**
	 * Returns a new MediaVolumeSetting configurator on each call.
	 */
	public static final RuleOption getConfigurator(){ return new MediaVolumeSetting(); }
    

}
