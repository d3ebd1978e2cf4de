package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class VersionChoiceListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;

	VersionChoiceListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(101);
		if(which == 0) {
			activity.showDialog(102);
		}
		else {
			activity.showDialog(103);
		}
	}
}
