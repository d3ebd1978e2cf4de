/*
 * Reads and sets the AudioManager ringer mode, storing it as an Integer that should be one of the
 * normal, silent or vibrate constants.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.media.AudioManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.VibrateSetting;
import com.ralsanex.proference.ui.RuleOption;

public class RingerMode extends AbstractSetting {

	public RingerMode(Object startValue)
	{
		super(startValue);
	}

	public RingerMode()
	{
		super(null);
	}

	@Override
	public final Object readValue(Context ctx)
	{
		AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		// Returns an auto-boxed int, matching the Integer type that describe and applyValue cast
		// the stored value to.
		return am.getRingerMode();
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		String modeName = null;
		Integer mode = (Integer)super.getValue();

		// Comparing the Integer with an int constant unboxes it, so a null value throws
		// NullPointerException; a mode outside the three constants leaves modeName null for the
		// format string.
		if (mode == AudioManager.RINGER_MODE_NORMAL)
			modeName = ctx.getString(R.string.vibrate_normal);
		if (mode == AudioManager.RINGER_MODE_SILENT) 
			modeName = ctx.getString(R.string.vibrate_silent);
		if (mode == AudioManager.RINGER_MODE_VIBRATE) 
			modeName = ctx.getString(R.string.vibrate_vibrate);

		return ctx.getString(R.string.vibrate_desc, modeName);
	}

	public final static RuleOption getConfigurator()
	{
		return new VibrateSetting();
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.vibrate;
	}

	@Override
	protected final boolean applyValue(Context ctx)
	{

		AudioManager am = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		Integer mode = (Integer)super.getValue();

		// Only the three known modes are written; any other number changes nothing, yet the method
		// still returns true and the setting counts as applied.
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		if (mode == AudioManager.RINGER_MODE_SILENT) {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}

		if (mode == AudioManager.RINGER_MODE_VIBRATE) {
			am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}

		ProferenceLog.debug("Set ringer mode to " + mode + " for Rule " + getLabel());
		return true;
	}

}
