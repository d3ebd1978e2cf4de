/*
 * Signals that GPS did not reach the requested state in time, and carries the switch that was
 * waiting for it.
 */
package com.ralsanex.proference.setting.dialog.location;

import com.ralsanex.proference.setting.SettingException;

final class GpsTimeoutException extends SettingException {

    final LocationManagerGpsSwitch outer;

    public GpsTimeoutException(LocationManagerGpsSwitch outer, String message) {
        super(message);
        this.outer = outer;
    }
}
