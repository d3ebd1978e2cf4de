package com.ralsanex.proference.ui;

import android.view.View;

import ui.quickaction.QuickAction;

/**
 * Opens the rule's override quick-action menu, anchored at the tapped shield.
 */
final class RuleToggleClickListener implements View.OnClickListener {
	final RuleAdapter adapter;
	private final QuickAction actionMenu;

	RuleToggleClickListener(RuleAdapter paramAdapter,
			QuickAction paramQuickAction) {
		adapter = paramAdapter;
		actionMenu = paramQuickAction;
	}

	@Override
	public final void onClick(View paramView) {
		actionMenu.show(paramView);
	}
}
