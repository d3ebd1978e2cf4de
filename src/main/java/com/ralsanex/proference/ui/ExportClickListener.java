/*
 * Dialog button listener that calls restoreRules(null) on the activity; an IOException is passed
 * to RulesActivity.showError for the static instance.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import java.io.IOException;

final class ExportClickListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;

	ExportClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			activity.restoreRules(null);
		}
		catch (IOException e) {
			RulesActivity.showError(RulesActivity.instance, false, e);
		}
	}
}
