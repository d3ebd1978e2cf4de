/*
 * A callback pair for DeviceState changes: onStateChanged may throw SettingException, and
 * onStateEnded cannot.
 */
package com.ralsanex.proference;

import android.content.Context;

import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.state.DeviceState;

public interface StateListener {

	public void onStateChanged(DeviceState state, Context context) throws SettingException;
	
	public void onStateEnded(DeviceState state, Context context);
	
}
