/*
 * Lazily creates one shared LocationSwitch: LocationManagerGpsSwitch from ECLAIR on,
 * LegacyGpsSwitch before it. The choice is fixed when the class loads.
 */
package com.ralsanex.proference.setting.dialog.location;

import android.os.Build;

public abstract class LocationSwitchFactory {

    private static LocationSwitch instance;

    static final boolean useModernApi = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;

    public static LocationSwitch getInstance() {
        if (instance == null) {
            if (useModernApi) {
                instance = new LocationManagerGpsSwitch();
            } else {
                instance = new LegacyGpsSwitch();
            }
        }
        return instance;
    }

}
