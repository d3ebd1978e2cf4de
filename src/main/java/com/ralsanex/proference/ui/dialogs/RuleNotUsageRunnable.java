/*
 * Runnable that removes the given condition from the rule's own conditions when run. Its log line
 * describes the use as going through a NOT.
 */
package com.ralsanex.proference.ui.dialogs;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.rule.Rule;

final class RuleNotUsageRunnable implements Runnable {
    private final Rule rule;
    private final Condition condition;
    
    RuleNotUsageRunnable(Rule rule, Condition condition) {
        this.rule = rule;
        this.condition = condition;
    }

    @Override
    public final void run() {
        ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a NOT");
        // The whole given condition is removed from the rule.
        rule.removeCondition(condition);
    }

}
