/*
 * Renumbers Rule priorities so that, after sorting with the rules screen's order comparator, they
 * run 1, 2, 3 and so on without gaps or repeats. Each rule whose priority differs from its
 * position is given that position and saved on its own; the rest are left untouched, and the count
 * of changed rules is logged.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Patches for issues with priorities
 */
public class PriorityFix implements Fix {
    /**
     * Fix the Rule priorities
     */
    @Override
    public final void fix(final Context context, final DataStore store) {
        ProferenceLog.info("Fixing priorities - checks that first Rule has priority 1 and following Rules have incrementally increasing priorities");            
        final List<Rule> rules = store.findAll(Rule.class);
        Collections.sort(rules, RulesActivity.ORDER_COMPARATOR);
        short fixed = 0;
        int nextValidPriority = 1;
        Map<Integer, Rule> seenPriorities = new HashMap<Integer, Rule>();
        for (Rule rule : rules) {
            ProferenceLog.debug("Analysing rule '"+rule.getName()+"'");
            // Example: sorted priorities [1, 1, 3] keep the first 1, change the second to 2 and
            // keep 3, so one rule is fixed; [2, 3] become [1, 2] with both fixed.
            if (seenPriorities.containsKey(rule.getPriority()) || rule.getPriority()!=nextValidPriority) {
                ProferenceLog.debug("Correcting Rule "+rule.getName()+" with wrong priority ("+ rule.getPriority()+") - setting to "+nextValidPriority);
                rule.setPriority(nextValidPriority);
                store.saveAll(rule);
                fixed++;
            }
            else {
                ProferenceLog.debug("Rule '"+rule.getName()+"' has correct priority "+nextValidPriority);
                // Only rules whose priority was kept are recorded as seen.
                seenPriorities.put(rule.getPriority(), rule);
            }
            // The expected priority advances for every rule, whether or not it was changed.
            nextValidPriority++;
        }
        ProferenceLog.debug("Fix complete - "+fixed+"/"+rules.size()+" Rules fixed");
    }
}
