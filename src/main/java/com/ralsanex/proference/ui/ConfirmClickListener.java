/*
 * Dialog button listener that, whichever button is pressed, asks the owning RulesActivity to back
 * up its rules.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;

	ConfirmClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.backupRules();
	}
}
