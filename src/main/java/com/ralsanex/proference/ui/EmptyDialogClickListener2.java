package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing beyond the dialog closing itself.
 */
final class EmptyDialogClickListener2
		implements DialogInterface.OnClickListener {
	final LocationsActivity activity;

	EmptyDialogClickListener2(LocationsActivity locationsActivity) {
		this.activity = locationsActivity;
	}

	public final void onClick(DialogInterface dialogInterface,
			int which) {
	}
}
