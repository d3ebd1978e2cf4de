/*
 * Shows the outcome of an update check: it re-enables the check button, hides the progress bar and
 * picks a status message by comparing the running version with the latest one found.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

final class UpdateResultRunnable implements Runnable {
	final UpdateCheckRunnable owner;
	private final Button button;
	private final ProgressBar progressBar;
	private final int latestVersion;
	private final Button updateButton;
	private final int currentVersion;
	private final TextView statusText;

	UpdateResultRunnable(UpdateCheckRunnable updateCheckRunnable,
			Button button, ProgressBar progressBar, int latestVersion,
			Button updateButton, int currentVersion, TextView statusText) {
		this.owner = updateCheckRunnable;
		this.button = button;
		this.progressBar = progressBar;
		this.latestVersion = latestVersion;
		this.updateButton = updateButton;
		this.currentVersion = currentVersion;
		this.statusText = statusText;
	}

	@Override
	public final void run() {
		button.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		// A latest version of zero or less means the check failed.
		if(latestVersion > 0) {
			// Hidden first, then shown again only when a newer version exists.
			updateButton.setVisibility(View.GONE);
			// For example, current 15 and latest 14 give Test Version, 14 and 14 give up to date,
			// and 12 and 14 give an update offer showing both numbers.
			if(currentVersion > latestVersion) {
				ProferenceLog.debug("Test version > latest version");
				statusText.setText("Test Version");
			}
			else if(currentVersion == latestVersion) {
				ProferenceLog.debug("Up-to-date");
				statusText.setText(owner.activity.getString(R.string.rule_update_up2d8, currentVersion));
			}
			else {
				ProferenceLog.debug("Update detected");
				statusText.setText(owner.activity.getString(R.string.rule_update_avail, currentVersion, latestVersion));
				updateButton.setVisibility(View.VISIBLE);
			}
		}
		else {
			ProferenceLog.debug("Update check failed");
			statusText.setText(owner.activity.getString(R.string.rule_update_failed));
		}
	}
}
