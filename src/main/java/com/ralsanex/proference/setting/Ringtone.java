/*
 * Sets and reads the device's default ringtone through RingtoneManager, storing it as a URI
 * string.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.RingtoneSetting;
import com.ralsanex.proference.ui.RuleOption;

public class Ringtone extends AbstractSetting {

	public Ringtone(Object initialValue)
	{
		super(initialValue);
	}

	public Ringtone()
	{
		super(null);
	}

	@Override
	public final boolean applyValue(Context ctx)
	{
		// The value must be a String, since it is cast and parsed with Uri.parse; readValue
		// returns strings of the same form, so a read value can be applied back.
		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, Uri.parse((String)value));
		return true;
	}


	@Override
	public final Object readValue(Context ctx)
	{

		Object value;

		Uri actualRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);

		// With no default ringtone, a placeholder uri String is returned.
		if (actualRingtoneUri == null) {
			ProferenceLog.warn("RingtoneManager returned NULL for actual default ringtone URI - returning dummy");
			value = "content://dummy";
		}
		else {
			// Returned as the URI's string form rather than a Uri, to match the String that
			// applyValue expects.
			value = actualRingtoneUri.toString();
		}

		return value;
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		return ctx.getString(R.string.ringtone_title);
	}

	public static RuleOption getConfigurator()
	{
		return new RingtoneSetting();
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.ringtone;
	}

}
