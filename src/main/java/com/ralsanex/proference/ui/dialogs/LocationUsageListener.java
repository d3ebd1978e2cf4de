/*
 * Menu action that collects every stored Rule with at least one condition on the owner's location.
 * It stores that list in the LocationsController's affectedRules field and only then opens the
 * activity's dialog 4, so the list is in place before the dialog is built. A condition counts when
 * it is an InLocationCondition for that location, a NOT directly wrapping one, or a
 * ConditionContainer with such a direct child; deeper nesting is not searched.
 */
package com.ralsanex.proference.ui.dialogs;

import android.view.MenuItem;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Delete menu action: finds the Rules that use the location, directly, through a NOT or through
 * an OR or AND, then asks to confirm with dialog 4, which lists them.
 */
final class LocationUsageListener implements MenuItem.OnMenuItemClickListener {

    private final RulesActivity activity;

    final LocationsController owner;

    LocationUsageListener(final LocationsController controller, final RulesActivity rules) {
        super();
        this.owner = controller;
        this.activity = rules;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean onMenuItemClick(final MenuItem item) {
        final LinkedList<Rule> affected = new LinkedList<Rule>();
        for (final Rule r : (List<Rule>) ProferenceApplication.getStore().findAll(Rule.class)) {
            for (final Condition c : (List<Condition>) r.getConditions()) {
                boolean uses = usesLocation(c) || (c instanceof NOT && usesLocation(((NOT) c).getCondition()));
                if (c instanceof ConditionContainer) {
                    // Only direct children are checked: OR(A, InLocation) counts, but OR(A,
                    // NOT(InLocation)) does not.
                    for (final Condition inner : ((ConditionContainer) c).getChildren()) {
                        uses |= usesLocation(inner);
                    }
                }
                if (uses) {
                    affected.add(r);
                    // One matching condition is enough, and the break keeps a Rule from being
                    // added twice.
                    break;
                }
            }
        }
        this.owner.affectedRules = affected;
        this.activity.showDialog(4);
        return true;
    }

    private boolean usesLocation(final Condition c) {
        // Locations are compared with equals(), so an equal location held as a different instance
        // still counts.
        return c instanceof InLocationCondition && ((InLocationCondition) c).getLocation().equals(this.owner.location);
    }

}
