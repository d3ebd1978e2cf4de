/*
 * Dialog button listener whose onClick does nothing, for buttons that need only the dialog's own
 * behaviour.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class EmptyDialogClickListener
		implements DialogInterface.OnClickListener {
	final LocationsActivity activity;

	EmptyDialogClickListener(LocationsActivity locationsActivity) {
		this.activity = locationsActivity;
	}

	public final void onClick(DialogInterface dialogInterface,
			int which) {
	}
}
