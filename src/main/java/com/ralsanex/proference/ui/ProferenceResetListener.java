/*
 * Flushes the application store whenever the watched preference's value changes.
 */
package com.ralsanex.proference.ui;

import android.preference.Preference;

import com.ralsanex.proference.ProferenceApplication;

final class ProferenceResetListener implements Preference.OnPreferenceChangeListener {
    final ProferencePreferences preferences;

    ProferenceResetListener(ProferencePreferences proferencePreferences) {
        this.preferences = proferencePreferences;
    }

    public final boolean onPreferenceChange(Preference preference, Object object) {
        ProferenceApplication.flushStore();
        // Returning true accepts the new value after the flush.
        return true;
    }
}
