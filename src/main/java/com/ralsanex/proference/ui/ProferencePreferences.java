/*
 * Shows the preference screen defined in R.xml.preferences and attaches change or click listeners
 * to specific keys, such as polling intervals, logging, cache, database sharing and plugin rescan.
 * On every resume it deletes proference.sqlite from external storage if that file exists.
 */
package com.ralsanex.proference.ui;

import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

import java.io.File;

/** 
 * Preferences screen of the application. 
 */
public class ProferencePreferences extends PreferenceActivity {

	/** Copy of the database, removed whenever this screen resumes. **/
	final File dbFile = new File(
		Environment.getExternalStorageDirectory(), 
		"proference.sqlite"
	);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls, and the casts below require those keys to be
		// ListPreference and CheckBoxPreference in the XML.
		addPreferencesFromResource(R.xml.preferences);
		
		((ListPreference) findPreference("polling.bt.interval"))
			.setOnPreferenceChangeListener(new BluetoothConfigChangeListener(this));
		((ListPreference) findPreference("polling.cell.interval"))
			.setOnPreferenceChangeListener(new CellConfigChangeListener(this));
		((ListPreference) findPreference("polling.wifi.interval"))
			.setOnPreferenceChangeListener(new WifiConfigChangeListener(this));
		
		((CheckBoxPreference) findPreference("dev.log"))
			.setOnPreferenceChangeListener(new LoggingToggleListener(this));
		
		findPreference("defaults").setOnPreferenceClickListener(new DefaultsEditorListener(this));
		
		findPreference("useCache").setOnPreferenceChangeListener(new ProferenceResetListener(this));
		findPreference("useStoreMethodTiming").setOnPreferenceChangeListener(new ProferenceResetChangeListener(this));
		findPreference("clearCache").setOnPreferenceClickListener((new ProferenceResetClickListener(this)));
		findPreference("showDebug").setOnPreferenceClickListener((new ProferenceMainListener(this)));
		findPreference("tutorial").setOnPreferenceClickListener((new TutorialPreferenceListener(this)));
		findPreference("shareDB").setOnPreferenceClickListener(new ShareConfigListener(this));
		
		findPreference("rescanPlugins").setOnPreferenceClickListener((new PluginScanListener(this)));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on each return to this screen, so the copy never outlives a visit here; a failed
		// delete is only logged.
		if (dbFile.exists()) {
			ProferenceLog.debug("DB copy exists - deleting");
			if (dbFile.delete()) {
				ProferenceLog.debug("DB copy file deleted");
			} else {
				ProferenceLog.warn("Could not delete " + dbFile);
			}
		}
	}
	
}
