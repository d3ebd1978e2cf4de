/*
 * Reports whether mobile data is enabled by calling the connectivity service's
 * getMobileDataEnabled through reflection. Each of the four checked reflection failures is wrapped
 * in a SettingException.
 */
package com.ralsanex.proference.setting.dialog.dataconnection;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralsanex.proference.setting.SettingException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MobileDataState {

    public static boolean isMobileDataEnabled(Context c) throws SettingException {       
        try {
            ConnectivityManager cm = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
            // getMobileDataEnabled is not part of the public API, so it is called by reflection
            Method m = cm.getClass().getMethod("getMobileDataEnabled");
            // Turns off Java access checks so the reflective call is not refused for access
            // reasons.
            m.setAccessible(true);
            Object result = m.invoke(cm);
            // The reflective result is unboxed from Boolean to boolean.
            return ((Boolean) result).booleanValue();
        } catch (NoSuchMethodException e1) {
            throw new SettingException(e1);
        } catch (IllegalArgumentException e) {
            throw new SettingException(e);
        } catch (IllegalAccessException e) {
            throw new SettingException(e);
        } catch (InvocationTargetException e) {
            throw new SettingException(e);
        }
    }
}
