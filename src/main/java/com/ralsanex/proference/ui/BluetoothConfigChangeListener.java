/*
 * Broadcasts a Bluetooth configuration-change intent whenever the watched preference changes.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

final class BluetoothConfigChangeListener implements Preference.OnPreferenceChangeListener {
    final ProferencePreferences preferences;

    BluetoothConfigChangeListener(ProferencePreferences proferencePreferences) {
        this.preferences = proferencePreferences;
    }

    public final boolean onPreferenceChange(Preference preference, Object object) {
        Intent intent = new Intent("profCom_BT_CFG_CHANGE");
        this.preferences.sendBroadcast(intent);
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }
}
