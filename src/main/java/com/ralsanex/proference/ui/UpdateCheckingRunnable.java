/*
 * Puts the update panel into its checking state on the UI thread: the check button is disabled,
 * the status text is set to the checking string and the progress bar is shown.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsanex.proference.R;

final class UpdateCheckingRunnable implements Runnable {
	/**
	 * Gives access to the activity for the string lookup.
	 */
	final UpdateCheckRunnable owner;
	private final Button button;
	private final TextView statusText;
	private final ProgressBar progressBar;

	UpdateCheckingRunnable(UpdateCheckRunnable updateCheckRunnable,
			Button button, TextView statusText, ProgressBar progressBar) {
		this.owner = updateCheckRunnable;
		this.button = button;
		this.statusText = statusText;
		this.progressBar = progressBar;
	}

	@Override
	public final void run() {
		button.setEnabled(false);
		statusText.setText(owner.activity.getString(R.string.rule_update_checking));
		progressBar.setVisibility(View.VISIBLE);
	}
}
