/*
 * Dialog button listener that cancels the AlertDialog given at construction, not the
 * DialogInterface passed to onClick; the stored activity is unused here.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;
	private final AlertDialog dialog;

	CancelDialogClickListener(RulesActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		dialog.cancel();
	}
}
