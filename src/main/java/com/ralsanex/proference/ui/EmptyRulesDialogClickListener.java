/*
 * Dialog click listener bound to a RulesActivity; its onClick returns without touching the dialog,
 * the pressed button or the activity.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class EmptyRulesDialogClickListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;

	EmptyRulesDialogClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
