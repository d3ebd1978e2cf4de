/*
 * Deferred step for a rule that uses the location inside an OR, removing only the matching branch
 * from that OR after logging the rule name.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;

final class OrConditionRunnable implements Runnable {
	final LocationsActivity activity;
	private final Rule rule;
	private final OR orCondition;
	private final Condition condition;

	OrConditionRunnable(LocationsActivity locationsActivity, Rule rule, OR orCondition, Condition condition) {
		this.activity = locationsActivity;
		this.rule = rule;
		this.orCondition = orCondition;
		this.condition = condition;

	}

	public final void run() {
		ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a OR");
		// Removal happens on the OR, not the rule, so the rule keeps the OR and its other
		// branches.
		this.orCondition.removeCondition(this.condition);
	}
}
