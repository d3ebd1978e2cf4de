/*
 * Notification-stream volume setting built on AbstractVolumeSetting, with its own icon and
 * configurator, that rejects out-of-range values.
 */
package com.ralsanex.proference.setting;

import android.media.AudioManager;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.NotificationVolumeSetting;
import com.ralsanex.proference.ui.RuleOption;

public class NotificationVolume extends AbstractVolumeSetting {

	public NotificationVolume(Object value)
	{
		super(value, AudioManager.STREAM_NOTIFICATION, R.string.notificationvol_desc);

		// Null or non-Integer values fail here; accepted values run from 0 to 100 inclusive, so
		// 100 passes and 101 throws "Value too high".
		if (!(value instanceof Integer)) {
			throw new IllegalArgumentException("Invalid value: " + value);
		}

		Integer volume = (Integer)value;
		int tmpValue = volume.intValue();

		if (tmpValue > 100)
			throw new IllegalArgumentException("Value too high");

		if (tmpValue < 0)
			throw new IllegalArgumentException("Value too low");

	}

	public NotificationVolume()
	{
		super(AudioManager.STREAM_NOTIFICATION, R.string.notificationvol_desc);
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.notificationspeaker;
	}

	public final static RuleOption getConfigurator()
	{
		return new NotificationVolumeSetting();
	}

}
