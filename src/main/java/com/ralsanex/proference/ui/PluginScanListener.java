/*
 * Rescans plugin packages when its preference is clicked, then shows a long toast.
 */
package com.ralsanex.proference.ui;

import android.preference.Preference;
import android.widget.Toast;

import com.ralsanex.proference.plugin.PluginPackageReceiver;

final class PluginScanListener implements Preference.OnPreferenceClickListener {
    final ProferencePreferences preferences;

    PluginScanListener(ProferencePreferences proferencePreferences) {
        this.preferences = proferencePreferences;
    }

    public final boolean onPreferenceClick(Preference preference) {
        PluginPackageReceiver.reloadPlugins(this.preferences.getApplicationContext());
        // The toast is shown once reloadPlugins has returned, using the application context.
        Toast.makeText(this.preferences.getApplicationContext(), "Scan complete",
                Toast.LENGTH_LONG).show();
        // Returning true marks the click as handled.
        return true;
    }
}
