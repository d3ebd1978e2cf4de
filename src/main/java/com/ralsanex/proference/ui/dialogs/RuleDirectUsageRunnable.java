/*
 * Wraps, as a Runnable, the removal of a location condition held directly by a rule, so the caller
 * can run it later. It logs the rule's name when run.
 */
package com.ralsanex.proference.ui.dialogs;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.rule.Rule;

final class RuleDirectUsageRunnable implements Runnable {
    private final Rule rule;
    private final InLocationCondition condition;
    
    RuleDirectUsageRunnable(Rule rule, InLocationCondition condition) {
        this.rule = rule;
        this.condition = condition;
    }

    @Override
    public final void run() {
        ProferenceLog.debug("Rule '" + rule.getName() + "' uses it directly");
        // Removes the condition from the rule itself, not from any nested container.
        rule.removeCondition(condition);
    }

}
