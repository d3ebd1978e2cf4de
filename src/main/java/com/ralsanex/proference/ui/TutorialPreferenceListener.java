/*
 * Opens TutorialActivity when its preference is clicked.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

final class TutorialPreferenceListener
		implements Preference.OnPreferenceClickListener {
	final ProferencePreferences preferences;

	TutorialPreferenceListener(
			ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// The application context only builds the intent; the preferences activity starts it, so
		// the tutorial joins its task.
		Intent intent = new Intent(this.preferences.getApplicationContext(),
				TutorialActivity.class);
		this.preferences.startActivity(intent);
		return true;
	}
}
