/*
 * Gathers the rules that depend on the current location into the activity before the delete
 * confirmation dialog is shown.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Menu action that opens the activity's delete confirmation dialog.
 */
final class ConfirmDeleteLocationListener implements MenuItem.OnMenuItemClickListener {

	final LocationsActivity activity;

	ConfirmDeleteLocationListener(LocationsActivity locationsActivity) {
		this.activity = locationsActivity;
	}

	public final boolean onMenuItemClick(MenuItem menuItem) {
		// This must run before showDialog, so that affectedRules is filled when the dialog is
		// built.
		this.activity.affectedRules = LocationsActivity.findAffectedRules(this.activity);
		this.activity.showDialog(LocationsActivity.DELETE_CONFIRM_DIALOG_ID);
		return true;
	}
}
