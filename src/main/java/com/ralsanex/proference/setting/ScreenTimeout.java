/*
 * Reads and writes the system screen-off timeout in Settings.System, holding it as an Integer
 * number of milliseconds. describe turns that number into a localised sentence, and getValueText
 * turns it into a minutes-and-seconds string.
 */
package com.ralsanex.proference.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.ScreenTimeoutItem;
import com.ralsanex.proference.ui.RuleOption;

public class ScreenTimeout extends AbstractSetting {

	public ScreenTimeout(Object newTimeout)
	{
		super(newTimeout);

		// A non-Integer argument throws ClassCastException here, and null throws
		// NullPointerException on the unboxing comparison below.
		final Integer tmp = (Integer)newTimeout;

		if (tmp > Integer.MAX_VALUE)
			throw new IllegalArgumentException("" + tmp);

	}

	public ScreenTimeout()
	{
		super(null);
	}

	@Override
	public final Object readValue(Context ctx) throws SettingException
	{

		try {
			final ContentResolver cResolver = ctx.getContentResolver();
			return Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT);
		}
		catch (SettingNotFoundException e) {
			throw new SettingException("Setting not found");
		}
	}

	@Override
	public final CharSequence describe(Context ctx)
	{

		final Integer value = (Integer)getValue();
		String desc = null;

		// Integer.MAX_VALUE is treated as never timing out. Other values: 30000 gives 30 seconds,
		// 90000 falls in the one-minute band, and 300000 gives 300000 / 60000 = 5 minutes.
		if (value == Integer.MAX_VALUE)
			desc = ctx.getString(R.string.screen_timeout_desc_never);
		else {

			String option = null;

			if (value.intValue() < 60000)
				option = ctx.getString(R.string.screen_timeout_secs, value.intValue() / 1000);

			else if (value.intValue() >= 60000 && value.intValue() < 120000)
				option = ctx.getString(R.string.screen_timeout_1_minute);

			else if (value.intValue() > 60000)
				option = ctx.getString(R.string.screen_timeout_x_minutes, value.intValue() / 60000);

			desc = ctx.getString(R.string.screen_timeout_desc, option);

		}

		return desc;
	}

	public final static RuleOption getConfigurator()
	{
		return new ScreenTimeoutItem();
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.screentimeoutsetting;
	}

	@Override
	protected final boolean applyValue(Context ctx)
	{
		final Integer timeout = (Integer)getValue();
		final ContentResolver cResolver = ctx.getContentResolver();
		Settings.System.putInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
		return true;
	}

	@Override
	public final String getValueText()
	{
		final Integer timeout = (Integer)getValue();
		// Minutes and seconds both wrap at 60: 90000 ms gives "1m 30s", and 3600000 ms gives "0m
		// 00s".
		return String.format("%dm %02ds", timeout / 60000 % 60, timeout / 1000 % 60);
	}

}
