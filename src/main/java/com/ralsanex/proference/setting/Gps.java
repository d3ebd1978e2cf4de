/*
 * Turns GPS on or off through the switch supplied by LocationSwitchFactory, which also reports the
 * current state as a Boolean. applyValue first compares the wanted value with readValue and does
 * nothing when they match. Otherwise, on SDK versions above FROYO it only opens the system
 * location settings screen for the user, and on older versions it calls toggleGps directly.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.dialog.GpsSetting;
import com.ralsanex.proference.setting.dialog.location.LocationSwitchFactory;
import com.ralsanex.proference.ui.RuleOption;

public class Gps extends AbstractSetting {

	/**
	 * @param value
	 *            Boolean, true=on, false=off
	 */
	public Gps(Object value) {
		super(value);
	}

    public Gps() {
       super(null);
    }

    @Override
    public final Object readValue(Context context) {
		boolean result = LocationSwitchFactory.getInstance().isGpsEnabled(
				context);
		ProferenceLog.debug("GPS is currently " + (result ? "on" : "off"));
		return result;
	}

    @Override
    public final CharSequence describe(Context context) {
		return ((Boolean) getValue()) ? context.getString(R.string.gps_enable) : context.getString(R.string.gps_disable);
	}

	@Override
	public final int getIconId() {
		return R.drawable.gps;
	}

	@Override
	public final boolean applyValue(Context context)
			throws SettingException {
		ProferenceLog.debug("Internal apply - checking if necessary");
        // On a match neither branch runs, so the settings screen is not opened and toggleGps is
        // not called.
        if (!value.equals(readValue(context))) {
            ProferenceLog.debug("Apply required - applying");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                ProferenceLog.warn("Showing GPS setting screen, since SDK version > Froyo");
                // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity context; the
                // method still returns true even though the user has yet to make the change.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                LocationSwitchFactory.getInstance().toggleGps(context);
            }
		} else {
			ProferenceLog.debug("Although apply was called, GPS is currently already " + value);
		}
        // Returns true on every path, including when only the settings screen was shown.
        return true;
    }

	public static final RuleOption getConfigurator() {
        return new GpsSetting();
    }
}
