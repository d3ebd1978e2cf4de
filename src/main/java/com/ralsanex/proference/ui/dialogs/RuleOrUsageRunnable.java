package com.ralsanex.proference.ui.dialogs;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition2;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;

/**
 * Removes the condition from the OR holding it rather than from the rule.
 */
final class RuleOrUsageRunnable implements Runnable {
    private final Rule rule;
    private final OR or;
    private final Condition2 condition;
    
    RuleOrUsageRunnable(Rule rule, OR or, Condition2 condition) {
        this.rule = rule;
        this.or = or;
        this.condition = condition;
    }

    @Override
    public final void run() {
        ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a OR");
        or.removeCondition(condition);
    }

}
