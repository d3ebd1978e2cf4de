package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Dismisses a dialog - i.e., this is for informational dialogs only.
 */
final class DismissDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clicking any button only closes the dialog; nothing else happens.
		dialog.dismiss();
	}
}
