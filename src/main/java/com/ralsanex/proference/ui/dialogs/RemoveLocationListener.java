/*
 * Deletes the controller's selected location after removing its uses from every stored rule. For
 * each rule it scans the top-level conditions for an InLocationCondition on that location, whether
 * direct, inside a NOT, or as a direct child of a ConditionContainer, and records a runnable for
 * each match. A rule's runnables are run and the rule saved only when it has at least one match,
 * and the location itself is deleted last.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;

import java.util.LinkedList;
import java.util.List;

final class RemoveLocationListener implements DialogInterface.OnClickListener {

    final LocationsController owner;
    
    RemoveLocationListener(final LocationsController controller){
        super();
        this.owner = controller;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(final DialogInterface dialog, final int arg1) {
        final Location loc = this.owner.location;
        final List<Rule> rules = (List<Rule>) ProferenceApplication.getStore().findAll(Rule.class);
        for (final Rule r : rules) {
            final List<Condition> conds = r.getConditions();
            // Matches are gathered first and run after the scan, so changes they make to the rule
            // do not happen while its conditions are being iterated.
            final List<Runnable> items = new LinkedList<Runnable>();
            for (final Condition c : conds) {
                if (c instanceof InLocationCondition) {
                    final InLocationCondition inLoc = (InLocationCondition) c;
                    // Locations are matched with equals, not by reference.
                    if (inLoc.getLocation().equals(loc)) {
                        items.add(new RuleDirectUsageRunnable(r, inLoc));
                    }
                } else if (c instanceof NOT) {
                    final NOT not = (NOT) c;
                    final Condition inner = not.getCondition();
                    if (inner instanceof InLocationCondition) {
                        final InLocationCondition inLoc = (InLocationCondition) inner;
                        if (inLoc.getLocation().equals(loc)) {
                            items.add(new RuleNotUsageRunnable(r, not));
                        }
                    }
                } else if (c instanceof ConditionContainer) {
                    // Only the container's direct children are checked; a match deeper down, such
                    // as a NOT inside the container, is not found.
                    final ConditionContainer or = (ConditionContainer) c;
                    final List<Condition> inners = or.getChildren();
                    for (final Condition inner : inners) {
                        if (inner instanceof InLocationCondition) {
                            final InLocationCondition inLoc = (InLocationCondition) inner;
                            if (inLoc.getLocation().equals(loc)) {
                                items.add(new RuleOrUsageRunnable(r, or, inner));
                            }
                        }
                    }
                }
            }
            if (items.size() > 0) {
                for (final Runnable i : items) {
                    i.run();
                }
                ProferenceApplication.getStore().save(r);
            }
        }
        // Deletion runs only after every rule has been updated.
        ProferenceApplication.getStore().delete(loc);
    }

}
