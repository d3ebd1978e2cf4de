/*
 * Click listener that asks the owning Activity to show the managed dialog with id 0 on every
 * click.
 */
package com.ralsanex.proference;

import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
	/** The instance of the Activity */
	final Proference owner;

	ShowDialogListener(Proference proference) {
		owner = proference;
	}

	@Override
	public final void onClick(View v) {
		owner.showDialog(0);
	}
}
