/*
 * Runs an update check for the About dialog. It posts a runnable that shows the checking state,
 * looks up this app's version code and the newest one available, then posts a second runnable with
 * both numbers to show the result. The lookup runs on whichever thread calls run, while both UI
 * updates go through the activity's handler.
 */
package com.ralsanex.proference.ui;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.Service;

final class UpdateCheckRunnable implements Runnable {
	
	private final TextView textView;
	final RulesActivity activity;
	private final Button button;
	private final ProgressBar progressBar;
	private final Button closeButton;
	
	UpdateCheckRunnable(RulesActivity activity, Button pButton, TextView textView, ProgressBar progBar,
						Button closeButton) {
		this.activity = activity;
		this.button = pButton;
		this.textView = textView;
		this.progressBar = progBar;
		this.closeButton = closeButton;
	}
	
	@Override
	public final void run() {
		ProferenceLog.debug("Checking for updates in the About dialog");
		
		/* show the checking state on the UI thread */
		final UpdateCheckingRunnable checking = new UpdateCheckingRunnable(this, button, 
																		   textView, progressBar);
		// Posting through the activity's handler moves the widget changes onto that handler's
		// thread.
		activity.handler.post(checking);
		
		/* look up the newest available version and post the result */
		final int thisVersion = Service.getVersionCode(activity);
		// The current version code is passed into the lookup, and both numbers go on to
		// UpdateResultRunnable for display.
		final int newestVersion = Service.fetchLatestVersion(thisVersion, true);

		final UpdateResultRunnable result = 
			new UpdateResultRunnable(this, button, progressBar, newestVersion, closeButton, 
									 thisVersion, textView);
		// This is posted after the checking runnable on the same handler, so it runs only after
		// the checking state has been shown.
		activity.handler.post(result);
	}
}
