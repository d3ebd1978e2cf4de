/*
 * Deferred step that detaches a location condition from a rule that references it directly, not
 * through an OR or a NOT, logging the rule's name first.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.rule.Rule;

final class DirectConditionRunnable implements Runnable {
    final LocationsActivity activity;
    private final Rule rule;
    private final InLocationCondition condition;

    DirectConditionRunnable(LocationsActivity locationsActivity, Rule rule, InLocationCondition inLocationCondition) {
        this.activity = locationsActivity;
        this.rule = rule;
        this.condition = inLocationCondition;

    }

    public final void run() {
        ProferenceLog.debug("Rule '" + this.rule.getName() + "' uses it directly");
        // The condition is removed from the rule itself, so the rule no longer has this condition
        // at all.
        this.rule.removeCondition(this.condition);
    }
}
