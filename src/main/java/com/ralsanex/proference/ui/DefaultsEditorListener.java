/*
 * Opens DefaultsEditorActivity when its preference is clicked.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

final class DefaultsEditorListener
		implements Preference.OnPreferenceClickListener {
	final ProferencePreferences preferences;

	DefaultsEditorListener(
			ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.preferences,
				DefaultsEditorActivity.class);
		this.preferences.startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}
}
