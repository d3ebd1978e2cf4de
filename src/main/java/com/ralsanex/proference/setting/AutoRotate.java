/*
 * Turns screen auto-rotation on or off through the system ACCELEROMETER_ROTATION setting, stored
 * as 1 for on and 0 for off, and reads it back as a Boolean. A missing setting surfaces as
 * SettingException, and describe and the icon present the chosen state.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.provider.Settings;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.dialog.AutoRotateItem;
import com.ralsanex.proference.ui.RuleOption;

public class AutoRotate extends AbstractSetting {

    public AutoRotate(Object v) { super(v); }

    public AutoRotate() {
        super(null);
    }

    @Override
    public final Object readValue(Context context) throws SettingException {
        Object result;
		try {
			int state = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            // Only 1 counts as enabled; any other stored number reads as disabled.
            result = (state == 1);
		} catch (Settings.SettingNotFoundException e) {
			throw new SettingException(e);
		}
		return result;
	}


    @Override
    public final CharSequence describe(Context context) {
		return ((Boolean) super.getValue()) ? context.getString(R.string.autoRotate_enable) : context.getString(R.string.autoRotate_disable);
	}

    @Override
    protected final boolean applyValue(Context context){
		// A null value throws on unboxing before anything is written.
		boolean newValue = (Boolean) getValue();
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				(newValue) ? 1 : 0);
		// Logs "Enabled" or "Disabled" by adding a prefix to the shared suffix.
		ProferenceLog.debug("Screen auto-rotate " + ((newValue) ? "En" : "Dis") + "abled");
        return true;
    }

    public static final RuleOption getConfigurator(){ return new AutoRotateItem(); }

	@Override
	public final int getIconId() {
		return R.drawable.screenrotate;
	}

}
