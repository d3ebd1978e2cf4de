/*
 * Common contract for reading GPS state and flipping it, implemented by the legacy and
 * LocationManager switches.
 */
package com.ralsanex.proference.setting.dialog.location;

import android.content.Context;

import com.ralsanex.proference.setting.SettingException;

public interface LocationSwitch {

    public boolean isGpsEnabled(Context context);

    public void toggleGps(Context context) throws SettingException;

}
