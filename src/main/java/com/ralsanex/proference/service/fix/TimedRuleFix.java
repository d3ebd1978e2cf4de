/*
 * Puts every Rule with a TIMED_ON or TIMED_OFF override back to AUTO, saving each changed rule on
 * its own and logging how many changed.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.storage.DataStore;

import java.util.List;

/**
 * Patch that resets Rules with a timed override back to AUTO
 */
public class TimedRuleFix implements Fix {
    @Override
    public final void fix(final Context context, final DataStore store) {
        final List<Rule> rules = store.findAll(Rule.class);
        int fixed = 0;
        for (final Rule rule : rules) {
            // Any other override is left as it is, and such a rule is not saved.
            if (rule.getOverride()==RuleOverride.TIMED_OFF || rule.getOverride()==RuleOverride.TIMED_ON) {
                rule.setOverride(RuleOverride.AUTO);
                store.saveAll(rule);
                fixed++;
            }
        }
        ProferenceLog.debug("Fix complete - "+fixed+"/"+rules.size()+" Rules fixed");
    }
}
