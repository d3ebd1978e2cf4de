/*
 * Handles the Edit menu item: finds the rule at the activity's selected position and starts
 * RuleEditorActivity with that rule's id as the ruleUid extra.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.ralsanex.proference.rule.Rule;

final class EditRuleMenuListener implements MenuItem.OnMenuItemClickListener {

	final RulesContextMenuListener parent;
	
	EditRuleMenuListener(RulesContextMenuListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		final Rule selected = (Rule) parent.activity.adapter.
				getRowItem(parent.activity.selectedPosition).getRule();
		// The id is cast to int before it goes into the extra, so it must be read back as an int.
		final int ruleUid = (int) selected.getId();
		parent.activity.startActivity(new Intent(parent.activity, RuleEditorActivity.class).
					 putExtra("ruleUid", ruleUid));
		return true;
	}
}
