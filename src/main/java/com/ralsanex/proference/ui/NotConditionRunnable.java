/*
 * Deferred step that drops a condition from a rule that uses the location through a NOT, logging
 * the rule name first.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.rule.Rule;

final class NotConditionRunnable implements Runnable {
    final LocationsActivity activity;
    private final Rule rule;
    private final Condition condition;

    NotConditionRunnable(LocationsActivity locationsActivity, Rule rule, Condition condition) {
        this.activity = locationsActivity;
        this.rule = rule;
        this.condition = condition;

    }

    public final void run() {
        ProferenceLog.debug("Rule '" + this.rule.getName() + "' uses it through a NOT");
        // The condition it was given is removed from the rule as a whole.
        this.rule.removeCondition(this.condition);
    }
}
