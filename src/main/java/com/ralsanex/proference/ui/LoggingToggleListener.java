/*
 * Turns application logging on or off to match the new value of a preference.
 */
package com.ralsanex.proference.ui;

import android.preference.Preference;

import com.ralsanex.proference.ProferenceLog;

final class LoggingToggleListener
		implements Preference.OnPreferenceChangeListener {
	final ProferencePreferences preferences;

	LoggingToggleListener(
			ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// The new value must be a Boolean, as a checkbox-style preference gives; any other type
		// throws.
		boolean enabled = ((Boolean) newValue).booleanValue();
		ProferenceLog.setEnabled(enabled);
		return true;
	}
}
