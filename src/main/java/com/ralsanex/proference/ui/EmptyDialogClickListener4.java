package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing beyond the dialog closing itself.
 */
final class EmptyDialogClickListener4
		implements DialogInterface.OnClickListener {
	final LocationsActivity activity;

	EmptyDialogClickListener4(LocationsActivity locationsActivity) {
		this.activity = locationsActivity;
	}

	public final void onClick(DialogInterface dialogInterface,
			int which) {
	}
}
