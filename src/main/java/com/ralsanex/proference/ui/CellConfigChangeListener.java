/*
 * Broadcasts a cell configuration-change intent whenever the watched preference changes.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

final class CellConfigChangeListener
		implements Preference.OnPreferenceChangeListener {
	final ProferencePreferences preferences;

	CellConfigChangeListener(
			ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		Intent intent = new Intent("profCom_CELL_CFG_CHANGE");
		this.preferences.sendBroadcast(intent);
		// Returning true lets the preference keep the value the user picked.
		return true;
	}
}
