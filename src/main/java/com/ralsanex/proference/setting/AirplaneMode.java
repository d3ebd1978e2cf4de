/*
 * Toggles airplane mode by writing the system AIRPLANE_MODE_ON setting as 1 or 0, and reads it
 * back as a Boolean. After writing, applyValue sends ACTION_AIRPLANE_MODE_CHANGED with the new
 * state so listeners learn of the change; describe and the icon present the chosen state.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.AirplaneModeItem;
import com.ralsanex.proference.ui.RuleOption;

public class AirplaneMode extends AbstractSetting {

	/**
	 * @param v
	 *            Boolean - true = on, false = off
	 */
	public AirplaneMode(Object v) {
		super(v);
	}

    public AirplaneMode() {
        super(null);
    }

    @Override
    public final boolean applyValue(Context context) {
		// The value must be a Boolean; a null value throws on unboxing before anything is written.
		boolean enabled = (Boolean) value;
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                (enabled) ? 1 : 0);
		// Broadcast the change
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		// The state extra carries the boolean that was just written.
		intent.putExtra("state", enabled);
		context.sendBroadcast(intent);

		Intent changedIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		changedIntent.putExtra("state", enabled);
		context.sendBroadcast(changedIntent);
        return true;
    }

    @Override
	public final Object readValue(Context context) throws SettingException {
		Object result;
		try {
			// Only exactly 1 reads as on; any other stored number reads as off.
			result = 1 == Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) ? Boolean.TRUE : Boolean.FALSE;
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting is reported as SettingException rather than taken to mean off.
			throw new SettingException(e);
		}
		return result;
	}

    public static RuleOption getConfigurator(){ return new AirplaneModeItem(); }

    @Override
	public final CharSequence describe(Context context) {
		return ((Boolean) super.getValue()) ? context.getString(R.string.airplane_enable) : context.getString(R.string.airplane_disable);
	}

	@Override
	public final int getIconId() {
		return R.drawable.flight;
	}
}
