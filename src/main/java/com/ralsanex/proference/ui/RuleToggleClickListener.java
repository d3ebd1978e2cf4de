/*
 * Click listener for a rule's shield image that pops up the given QuickAction override menu
 * anchored at the clicked view.
 */
package com.ralsanex.proference.ui;

import android.view.View;

import ui.quickaction.QuickAction;

final class RuleToggleClickListener implements View.OnClickListener {
	final RuleAdapter adapter;
	private final QuickAction actionMenu;

	RuleToggleClickListener(RuleAdapter adapter,
			QuickAction actionMenu) {
		this.adapter = adapter;
		this.actionMenu = actionMenu;
	}

	@Override
	public final void onClick(View view) {
		actionMenu.show(view);
	}
}
