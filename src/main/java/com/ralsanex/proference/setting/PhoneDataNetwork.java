/*
 * Reads and switches the phone's mobile data connection, choosing the mechanism by platform level.
 * Above Gingerbread MR1 it reads through MobileDataState and writes by reflectively invoking
 * setMobileDataEnabled on ConnectivityManager. At or below that level, both reading and writing go
 * through ApnDataSwitch on the content resolver. The stored value is a Boolean, where true means
 * data on.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.PhoneDataSetting;
import com.ralsanex.proference.setting.dialog.dataconnection.ApnDataSwitch;
import com.ralsanex.proference.setting.dialog.dataconnection.MobileDataState;
import com.ralsanex.proference.ui.RuleOption;

import java.lang.reflect.InvocationTargetException;

public class PhoneDataNetwork extends AbstractSetting {

	public PhoneDataNetwork(Object initialValue)
	{
		super(initialValue);
	}

	public PhoneDataNetwork()
	{
		super(null);
	}

	public final static RuleOption getConfigurator()
	{
		return new PhoneDataSetting();
	}

	@Override
	public final Object readValue(Context ctx) throws SettingException
	{

		if (ctx == null) {
			throw new IllegalArgumentException("ctx can't be null");
		}

		Boolean dataEnabled = null;

		// Uses the same SDK test as applyValue, so reads and writes use the matching mechanism on
		// each platform.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			dataEnabled = MobileDataState.isMobileDataEnabled(ctx);
		}
		else {
			ApnDataSwitch apnDataSwitch = new ApnDataSwitch(ctx.getContentResolver());
			dataEnabled = apnDataSwitch.isEnabled();
		}

		return dataEnabled;
	}

	@Override
	public final boolean applyValue(Context ctx) throws SettingException
	{
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ProferenceLog.debug("ICS platform - disabling phone data");
			boolean enable = ((Boolean)value).booleanValue();
			
			try {	
				ConnectivityManager gsm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Each reflection failure is wrapped in SettingException; apply then never assigns
				// the flag, so a later apply call tries again.
				gsm.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE).invoke(gsm, enable);
			} catch (NoSuchMethodException e) {
				throw new SettingException(e);
			} catch (IllegalArgumentException e) {
				throw new SettingException(e);
			} catch (IllegalAccessException e) {
				throw new SettingException(e);
			} catch (InvocationTargetException e) {
				throw new SettingException(e);
			}
		}
		else 
		{
			ProferenceLog.debug("Non-ICS platform - disabling phone data");
			ApnDataSwitch apnDataSwitch = new ApnDataSwitch(ctx.getContentResolver());

			boolean requiredValue = ((Boolean)value).booleanValue();
			// Reads the live state first, so the switch is only written when it differs from the
			// required value.
			Boolean currentValue = (Boolean)readValue(ctx);

			if (requiredValue != currentValue.booleanValue()) {
				apnDataSwitch.setEnabled(requiredValue);

				// A mismatch after switching is only logged; the method still returns true, so the
				// applied flag is set.
				if (!Boolean.valueOf(requiredValue).equals(readValue(ctx))) {
					ProferenceLog.debug("######### ");
					ProferenceLog.debug("######### APN swtich failed ");
					ProferenceLog.debug("######### ");
				}
			}
			else {
				ProferenceLog.debug("GSM Data already turned " + (requiredValue ? "on" : "off"));
			}
		}

		return true;
	}

	@Override
	public final CharSequence describe(Context ctx)
	{
		// Needs a non-null Boolean value; the no-argument constructor leaves it null.
		return ((Boolean)getValue()).booleanValue() ? ctx.getString(R.string.phonedata_on) : ctx.getString(R.string.phonedata_off);
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.gsm;
	}

}
