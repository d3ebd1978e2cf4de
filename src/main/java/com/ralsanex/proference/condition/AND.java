/*
 * Combines child conditions with logical AND: a rule is met only when every child accepts the
 * device state, and an empty AND accepts all. The same child list also drives the editor's row
 * view, the text description and the time-boundary check. Location updates and list visits are
 * passed down to each child in order. Children are added and removed through the
 * ConditionContainer methods, which edit the list in place.
 */
package com.ralsanex.proference.condition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.AndConditionEditor;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.util.LinkedList;
import java.util.List;

/**
 * Is satisfied if ALL of its child conditions are satisfied; an empty AND is satisfied, like a
 * rule without conditions.
 */
public class AND extends BaseCondition implements ConditionContainer {

    /**
     * Kept in insertion order, so children are evaluated, drawn and described in that order.
     */
    private List<Condition> conditions = new LinkedList<Condition>();

    public AND() {
        super(R.drawable.ampersand);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // Stops at the first child that rejects, so later children are not evaluated; with no
        // children the loop never runs and the result is true.
        for (Condition condition : conditions) {
            if (!condition.accept(state)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final View createView(final LayoutInflater inflater) {
        // Same container row as OR: one child row per sub-condition.
        final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.or_condition_row, null);
        // Clears whatever the inflated layout holds, so the group contains only the child rows
        // added below.
        v.removeAllViews();
        for (Condition condition : conditions) {
            v.addView(condition.createView(inflater));
        }
        return v;
    }

    @Override
    public final CharSequence describe(final Context context) {
        final StringBuilder builder = new StringBuilder("(");
        for (Condition condition : conditions) {
            // A length above 1 means something already follows the opening parenthesis, so the
            // separator goes only between children: children A and B give "(A and B)", with the
            // localized word for and, and no children give "()".
            if (builder.length() > 1) {
                builder.append(" " + context.getString(R.string.and) + " ");
            }
            builder.append(condition.describe(context));
        }
        return builder.append(")");
    }

    @Override
    public String toString() {
        return "AND " + conditions;
    }

    public static final RuleOption getConfigurator() {
        return new AndConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        // Any child's time boundary is a boundary of the AND.
        for (Condition condition : conditions) {
            if (condition.matchesTime(millis)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final List<Condition> getChildren() {
        // Returns the backing list itself, so changes made through it alter this AND.
        return conditions;
    }

    @Override
    public final void addChild(Condition condition) {
        conditions.add(condition);
    }

    @Override
    public final void removeChild(Condition condition) {
        conditions.remove(condition);
    }

    @Override
    public final void accept(final List list) {
        for (Condition condition : conditions) {
            // Hands the same list to each child in order.
            condition.accept(list);
        }
    }

    @Override
    public final void applyLocation(final Location location) {
        for (Condition condition : conditions) {
            // Passes an edited Location down so any InLocationCondition child holding the same id
            // takes it over.
            condition.applyLocation(location);
        }
    }
}
