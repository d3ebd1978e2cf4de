/*
 * Sets screen brightness either as a percentage in manual mode or as automatic mode, which is
 * signalled by -1. readValue converts the system's 0..255 level to a percentage. applyValue writes
 * the mode and, for manual values, the scaled level, then opens UpdatingActivity with the chosen
 * value unless the brightnessdialog preference is off. describe and getValueText render -1 as
 * automatic and any other value as a percentage.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.dialog.BrightnessItem;
import com.ralsanex.proference.ui.UpdatingActivity;
import com.ralsanex.proference.ui.RuleOption;

public class Brightness extends AbstractSetting {

	/**
	 * @param v
	 *            The desired brightness - either a percentage or -1 if auto.
	 */
    public Brightness(Object v) {
        super(v);
    	// Out-of-range values only log a warning and construction still succeeds; a null value
    	// throws when unboxed for the comparison.
    	Integer perc = (Integer) v;
        if (perc != -1 && (perc < 5 || perc > 100)) {
            ProferenceLog.warn("Brightness should be between 5 and 100: " + v + " (although the Nexus 7 allows you to go lower)");
        }
    }

    public Brightness() {
        super(null);
    }

    /**
     * Clamps to 5..255, which is wider than the percentage range passed in by applyValue.
     */
    public static final int clampBrightness(int brightness) {
        // For example, 3 becomes 5 and 300 becomes 255; values in between are unchanged.
        if (brightness < 5) {
            brightness = 5;
        } else if (brightness > 255) {
            brightness = 255;
        }
        return brightness;
    }
	
	@Override
	public final Object readValue(Context context) {
		Object result;
        try {
			// Automatic mode reads as -1; otherwise 0..255 maps to a percentage, e.g. 128
			// gives round(50.2) = 50.
			if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE)) {
                result = Integer.valueOf(-1);
			}

			else {
				result = Integer.valueOf(Math.round(Settings.System
						.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f * 100f));
			}
		} catch (Settings.SettingNotFoundException e) {
			ProferenceLog.logThrowable("", e);
			// Surfaces as an unchecked exception here, not as SettingException.
			throw new RuntimeException("Could not find brightness setting");
		}
		return result;
	}

	@Override
	public final boolean applyValue(Context context) {
		int brightness = (Integer) value;
		// -1 bypasses clamping, which would otherwise turn it into 5 and lose the automatic
		// marker.
		if (brightness != -1)
		{
            brightness = clampBrightness(brightness);
		}
		ProferenceLog.info("Setting brightness to " + brightness);
		// Any non-negative value selects manual mode; negative values select automatic mode.
		int mode = (brightness >= 0) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
				: Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

		if (brightness >= 0) {
			ProferenceLog.debug("Manual brightness");
			// Converts the percentage to the 0..255 scale, e.g. 50 gives round(127.5) = 128 and 5
			// gives round(12.75) = 13.
			int level = Math.round(255f / 100f * brightness);
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					level);
		} else {
			ProferenceLog.debug("Setting auto brightness");
		}
		// brightnessdialog defaults to true, so the activity opens unless that preference is
		// turned off.
		boolean showAlert = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("brightnessdialog",
                true);
		if (showAlert) {
			Intent intent = new Intent(context, UpdatingActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Carries the clamped percentage, or -1 for automatic.
			intent.putExtra("brightnessPerc", brightness);
			context.startActivity(intent);
		} else {
			ProferenceLog.warn("Brightness activity disabled");
		}
        return true;
    }

    @Override
    public final CharSequence describe(Context context) {
		int brightness = (Integer) value;
		return -1 == brightness ? context.getString(R.string.brightness_desc_auto) : context
				.getString(R.string.brightness_desc, brightness);
	}

	public static RuleOption getConfigurator() {
        return new BrightnessItem();
    }

	@Override
	public final int getIconId() {
		return R.drawable.brightness;
	}

	@Override
	public final String getValueText() {
		int brightness = (Integer) value;
		// For example, 40 gives "40%" and -1 gives "auto".
		String perc = -1 == brightness ? "auto" : brightness + "%";
		return perc;
	}

}
