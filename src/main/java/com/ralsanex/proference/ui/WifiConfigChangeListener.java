/*
 * Broadcasts a Wi-Fi configuration-change intent whenever the watched preference changes.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

final class WifiConfigChangeListener
		implements Preference.OnPreferenceChangeListener {
	final ProferencePreferences preferences;

	WifiConfigChangeListener(
			ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		Intent intent = new Intent("profCom_WIFI_CFG_CHANGE");
		this.preferences.sendBroadcast(intent);
		// Returning true lets the preference keep the new value.
		return true;
	}
}
