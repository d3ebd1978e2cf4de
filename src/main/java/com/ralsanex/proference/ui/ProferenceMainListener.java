/*
 * Opens the Proference activity from the preferences screen when its preference is clicked.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.preference.Preference;

import com.ralsanex.proference.Proference;

final class ProferenceMainListener implements Preference.OnPreferenceClickListener {
    final ProferencePreferences preferences;

    ProferenceMainListener(ProferencePreferences proferencePreferences) {
        this.preferences = proferencePreferences;
    }

    public final boolean onPreferenceClick(Preference preference) {
        // The preferences activity serves as the intent's context, so the new screen starts in its
        // task.
        Intent intent = new Intent(this.preferences, Proference.class);
        this.preferences.startActivity(intent);
        return true;
    }
}
