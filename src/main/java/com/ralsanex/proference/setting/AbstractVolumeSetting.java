/*
 * Sets or reads the volume of one audio stream (ring, notification or music) as a percentage of
 * that stream's maximum. Both constructors validate the stream, and the value constructor also
 * requires a percentage from 0 to 100. readValue scales the current level up to 0..100, and
 * applyValue scales the stored percentage down to the stream's own step count before calling
 * AudioManager.setStreamVolume.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ui.Origin;

public class AbstractVolumeSetting extends AbstractSetting {

	/**
	 * One of STREAM_RING, STREAM_NOTIFICATION or STREAM_MUSIC, enforced by checkStream in both
	 * constructors.
	 */
	private final int stream;
	/**
	 * String resource that describe formats with the percentage value.
	 */
	private final int descriptionRes;

	/**
	 * @param value
	 *            The desired volume, as a percentage
	 * @param stream
	 * @param descriptionRes
	 */
	public AbstractVolumeSetting(Object value, int stream, int descriptionRes) {
		super(value);
		// Only an Integer from 0 to 100 inclusive is accepted; null or any other type throws
		// IllegalArgumentException.
		if (value instanceof Integer) {
			if (((Integer) value).intValue() > 100)
				throw new IllegalArgumentException("Value too high");
			if (((Integer) value).intValue() < 0)
				throw new IllegalArgumentException("Value too low");
		} else {
			throw new IllegalArgumentException("Invalid value: " + value);
		}
		this.descriptionRes = descriptionRes;
		this.stream = stream;
		checkStream(stream);
	}

	public AbstractVolumeSetting(int stream, int descriptionRes) {
		// Creates a setting with no value; the stream is still validated.
		super(null);
		this.descriptionRes = descriptionRes;
		this.stream = stream;
		checkStream(stream);
	}

	private static void checkStream(int stream) {
		if (stream != AudioManager.STREAM_RING && stream != AudioManager.STREAM_NOTIFICATION
				&& stream != AudioManager.STREAM_MUSIC) {
			throw new IllegalArgumentException("Invalid stream: " + stream);
		}
	}

	@Override
	public final Object readValue(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int streamMaxVolume = audioManager.getStreamMaxVolume(stream);
		// For example, a maximum of 7 and a current level of 3 give round(100/7 × 3) =
		// round(42.86) = 43.
		float scalar = 100.0f / streamMaxVolume;
		int streamVolume = audioManager.getStreamVolume(stream);
		return Math.round(scalar * streamVolume);
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(descriptionRes, value);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

    @Override
    public final boolean applyValue(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = audioManager.getRingerMode();
		// Parses the value's text form; for example, 50% of a 15-step maximum gives round(7.5) =
		// 8.
		Integer percentage = Integer.parseInt(value.toString());
		int streamMaxVolume = audioManager.getStreamMaxVolume(stream);
		float scalar = streamMaxVolume / 100.0f;
		float streamVolume = scalar * percentage;

		// The notifications.volume preference, true by default, decides whether the system volume
		// panel is shown.
		int flag = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications.volume",
                true) ? AudioManager.FLAG_SHOW_UI : 0;
		int result = Math.round(streamVolume);
		audioManager.setStreamVolume(stream, result, flag);
		// If the phone was on vibrate before a change to zero, the ringer mode is set back to
		// vibrate after the volume change.
		if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && result == 0) {
			audioManager.setRingerMode(ringerMode);
			ProferenceLog.debug("Reverted phone back to vibrate");
		}
        return true;
	}

	@Override
	public final Drawable loadIcon(Context context) {
		return null;
	}

}
