/*
 * Captures the rule, the container and the condition at construction and removes the condition
 * only when run. It logs the container's class name, and uses the rule only for its name.
 */
package com.ralsanex.proference.ui.dialogs;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.rule.Rule;

/**
 * Removes the condition from the OR (or AND) holding it rather than from the rule.
 */
final class RuleOrUsageRunnable implements Runnable {
    private final Rule rule;
    private final ConditionContainer or;
    private final Condition condition;
    
    RuleOrUsageRunnable(Rule rule, ConditionContainer or, Condition condition) {
        this.rule = rule;
        this.or = or;
        this.condition = condition;
    }

    @Override
    public final void run() {
        ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a " + or.getClass().getSimpleName());
        // The rule object itself is not modified.
        or.removeChild(condition);
    }

}
