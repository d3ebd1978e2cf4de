/*
 * Dialog button listener that hands its activity and the rule it was created for to
 * RulesActivity.runRuleTask, whichever button was pressed.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import com.ralsanex.proference.rule.Rule;

final class DeleteRuleClickListener implements DialogInterface.OnClickListener {
	final RulesActivity activity;
	private final Rule rule;

	DeleteRuleClickListener(RulesActivity activity, Rule rule) {
		this.activity = activity;
		this.rule = rule;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RulesActivity.runRuleTask(activity, rule);
	}
}
