/*
 * Builds the rules list's context menu under an Options header with Edit and Delete entries. Each
 * entry's handler is given this listener, so it can reach the activity and its selected position.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.View;

import com.ralsanex.proference.R;

final class RulesContextMenuListener implements View.OnCreateContextMenuListener {

	final RulesActivity activity;
	
	RulesContextMenuListener(RulesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, 
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(activity.getString(R.string.options));
		menu.add(activity.getString(R.string.edit)).
			setOnMenuItemClickListener(new EditRuleMenuListener(this));
		// Delete does not remove anything here; its handler only opens a confirmation dialog.
		menu.add(activity.getString(R.string.delete)).
			setOnMenuItemClickListener(new DeleteRuleMenuListener(this));
	}
}
