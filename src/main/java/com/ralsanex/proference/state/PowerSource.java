/*
 * Maps a battery plug code to a power source: the AC and USB codes map to AC and USB, and any
 * other code becomes NONE.
 */
package com.ralsanex.proference.state;

import android.os.BatteryManager;

/**
* Simple representation of power source.
*/
public enum PowerSource {

    NONE,
    USB,
    AC;
    
    public static PowerSource fromCode(int pluggedCode) {
        return
            (BatteryManager.BATTERY_PLUGGED_AC == pluggedCode) ? AC :
            (BatteryManager.BATTERY_PLUGGED_USB == pluggedCode) ? USB :
            NONE;
    };
}
