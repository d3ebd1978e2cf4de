/*
 * Click handler that starts an update check on the rules activity. It passes along the title, the
 * two buttons and the progress bar captured at construction, so the check can update that UI.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CheckUpdateClickListener implements View.OnClickListener {

	final RulesActivity activity;
	private final TextView titleView;
	private final View view;
	private final Button primaryButton;
	private final Button secondaryButton;
	private final ProgressBar progressBar;
	
	CheckUpdateClickListener(RulesActivity activity, TextView titleView,
							 View view, Button pButton,
							 Button sButton, ProgressBar progBar) {
		this.activity = activity;
		this.titleView = titleView;
		this.view = view;
		this.primaryButton = pButton;
		this.secondaryButton = sButton;
		this.progressBar = progBar;
	}
	
	@Override
	public final void onClick(View v) {
		// Arguments go in the order title, primary button, secondary button, progress bar.
		activity.checkForUpdates(titleView, primaryButton, 
								 secondaryButton, progressBar);
	}
}
