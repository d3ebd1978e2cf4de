/*
 * Handles the rules list's Delete item by opening the CONFIRM_DELETE dialog rather than deleting
 * at once; returning true consumes the click.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

final class DeleteRuleMenuListener implements MenuItem.OnMenuItemClickListener {

	final RulesContextMenuListener parent;
	
	DeleteRuleMenuListener(RulesContextMenuListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		parent.activity.showDialog(RulesActivity.CONFIRM_DELETE);
		return true;
	}
}
