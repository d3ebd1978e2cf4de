/*
 * Flushes the application store each time the watched preference is clicked.
 */
package com.ralsanex.proference.ui;

import android.preference.Preference;

import com.ralsanex.proference.ProferenceApplication;

final class ProferenceResetClickListener implements Preference.OnPreferenceClickListener {
    final ProferencePreferences preferences;

    ProferenceResetClickListener(ProferencePreferences proferencePreferences) {
        this.preferences = proferencePreferences;
    }

    public final boolean onPreferenceClick(Preference preference) {
        ProferenceApplication.flushStore();
        // Returning true marks the click as handled, with no other action.
        return true;
    }
}
