/*
 * Combines any number of child conditions with logical OR. accept and matchesTime return true on
 * the first child that matches, and false when the list is empty. createView, describe and
 * toString render the children in insertion order. The ConditionContainer methods delegate to
 * addCondition and removeCondition. accept(List) and applyLocation fan out to every child, so
 * collected icons include each child's entries and location updates reach nested conditions.
 */
package com.ralsanex.proference.condition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.OrConditionEditor;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Is satisfied if ANY of its child conditions are satisfied.
 */
public class OR extends BaseCondition implements ConditionContainer {

    /**
     * Raw list holding Condition instances; insertion order decides evaluation and display order.
     */
    private List<Condition> conditions = new LinkedList<Condition>();

    public OR() {
        super(R.drawable.or);
    }

    @Override
    public final boolean accept(DeviceState state) {
        ProferenceLog.debug("Checking " + conditions.size() + " nested conditions");
        // Iterates the raw list and casts each element, so anything other than a Condition in the
        // list fails here with ClassCastException.
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            Condition condition = (Condition) iterator.next();
            // Short-circuits: children after the first satisfied one are not evaluated, so their
            // debug lines and any side effects of their accept are skipped.
            if (condition.accept(state)) {
                ProferenceLog.debug("Condition " + condition.getClass().getSimpleName() + " satisfied" + " (" + condition + ")");
                return true;
            } else {
                ProferenceLog.debug("Condition " + condition.getClass().getSimpleName() + " not satisfied");
            }
        }
        ProferenceLog.debug("No conditions were satisfied");
        // Also the result for an empty list, since the loop body never runs.
        return false;
    }

    @Override
    public final View createView(final LayoutInflater inflater) {
        final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.or_condition_row, null);
        // Drops any views the row layout declares, leaving one nested row per child in list order.
        v.removeAllViews();
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            final Condition next = (Condition) iterator.next();
            v.addView(next.createView(inflater));
        }
        return v;
    }

    public final void addCondition(final Condition condition) {
        // Duplicates are kept, so the same condition added twice is evaluated and drawn twice.
        conditions.add(condition);
    }

    public final void removeCondition(final Condition condition) {
        // List.remove matches by equals and removes only the first occurrence; a condition that is
        // not present raises IllegalStateException instead of being ignored.
        if (conditions.remove(condition)) {
            return;
        } else {
            throw new IllegalStateException("Could not remove " + condition);
        }
    }

    @Override
    public final CharSequence describe(final Context context) {
        final StringBuilder builder = new StringBuilder("(");
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            final Condition next = (Condition) iterator.next();
            // The builder starts as "(", so a length above 1 means an earlier child was already
            // written and a separator is due. Example: children A and B give "(A or_title B)" with
            // the localized or_title text; no children give "()".
            if (builder.length() > 1) {
                builder.append(" " + context.getString(R.string.or_title) + " ");
            }
            builder.append(next.describe(context));
        }
        return builder.append(")");
    }

    @Override
    public String toString() {
        StringBuilder nestedDesc = new StringBuilder();
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            final Condition next = (Condition) iterator.next();
            // A separator is added once the buffer holds more than one character from earlier
            // children. Example: two children give "OR [A OR B]".
            if (nestedDesc.length() > 1) {
                nestedDesc.append(" OR ");
            }
            nestedDesc.append(next.toString());
        }
        return "OR [" + nestedDesc + "]";
    }

    // /CLOVER:OFF
    public final List<Condition> getConditions() {
        // Read-only view over the live list: later additions show through it, but callers cannot
        // modify the list through it.
        return Collections.unmodifiableList(conditions);
    }

    // /CLOVER:ON

    public static final RuleOption getConfigurator() {
        return new OrConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        // Same any-match rule as accept: the first child that matches the instant ends the loop,
        // and an empty list yields false.
        boolean matchFound = false;
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            Condition condition = (Condition) iterator.next();
            if (condition.matchesTime(millis)) {
                matchFound = true;
                break;
            }
        }
        return matchFound;
    }
    
    @Override
    public final List<Condition> getChildren() {
        // Unlike getConditions, this returns the live mutable list, so changes made through it
        // change the children directly.
        return conditions;
    }
    
    @Override
    public final void addChild(Condition condition) {
        addCondition(condition);
    }
    
    @Override
    public final void removeChild(Condition condition) {
        removeCondition(condition);
    }
    
    @Override
    public final void accept(final List list) {
        // Each child adds its own entries, so nested containers add their children's entries in
        // turn.
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            Condition condition = (Condition) iterator.next();
            condition.accept(list);
        }
    }
    
    @Override
    public final void applyLocation(final Location location) {
        // Passes the location to every child, including nested containers, which forward it
        // further.
        for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
            Condition condition = (Condition) iterator.next();
            condition.applyLocation(location);
        }
    }
}
