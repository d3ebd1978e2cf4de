package com.ralsanex.proference.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Defines a preference click listener which shares a copy of the
 * application's DB file.
 */
final class ShareConfigListener implements Preference.OnPreferenceClickListener {
	final ProferencePreferences preferences;

	ShareConfigListener(ProferencePreferences proferencePreferences) {
		this.preferences = proferencePreferences;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// path of the DB file of the active store
		String str = ProferenceApplication.getStore().getDatabaseName();
		try {
			// copy the DB file to the preferences' share file
			Context context = this.preferences.getApplicationContext();
			File file = this.preferences.dbFile;
			FileInputStream fileInputStream = new FileInputStream(str);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Overwrites any earlier share copy at dbFile.
			ProferenceUtils.pipeStreams(fileInputStream,
					fileOutputStream);
			String dbFileLoc = file.getAbsolutePath();
			//send an intent to share the copy of the config
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/x-sqlite3");
			intent.putExtra(Intent.EXTRA_SUBJECT,
					"Proference configuration");
			Uri uri = Uri.parse("file://" + dbFileLoc);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TEXT,
					"Here is my Proference config file");
			Intent chooser = Intent.createChooser(intent,
					"Share from Proference");
			// A new task is needed because the chooser is started from the application context.
			chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		} catch (IOException err) {
			// If the copy fails, nothing is shared and the click still counts as handled.
			ProferenceLog.logThrowable("Could not create a copy of the DB file", err);
		}
		return true;
	}
}
