/*
 * Handles the restore-options list: it dismisses that dialog, then the first item (index 0) opens
 * the backup confirmation and any other item opens the export confirmation.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class VersionChoiceListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;

	VersionChoiceListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(RulesActivity.SHOW_RESTORE_OPTIONS);
		if(which == 0) {
			activity.showDialog(RulesActivity.CONFIRM_BACKUP);
		}
		else {
			activity.showDialog(RulesActivity.CONFIRM_EXPORT);
		}
	}
}
