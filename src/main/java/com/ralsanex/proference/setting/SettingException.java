/*
 * Failure type for reading or applying a setting, whose constructors pass any message and cause
 * straight to ProferenceException.
 */
package com.ralsanex.proference.setting;

import com.ralsanex.proference.ProferenceException;

public class SettingException extends ProferenceException {

	public SettingException()
	{
		super();
	}

	public SettingException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public SettingException(String detailMessage)
	{
		super(detailMessage);
	}

	public SettingException(Throwable throwable)
	{
		super(throwable);
	}

}
