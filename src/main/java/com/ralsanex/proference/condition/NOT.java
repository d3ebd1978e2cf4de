/*
 * Inverts a single wrapped condition. accept negates the child's result, while describe,
 * createView, matchesTime and applyLocation pass through to the child, wrapping its text or its
 * row as needed. The child comes from the constructor or setCondition. The no-argument constructor
 * leaves it null, so setCondition must run before any delegating method is called. As a container
 * it exposes exactly one child and refuses list-style adds and removes.
 */
package com.ralsanex.proference.condition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.NotConditionEditor;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.util.Arrays;
import java.util.List;

/**
 * NOT a Condition operator
 */
public class NOT extends BaseCondition implements ConditionContainer {
    private Condition condition;

    public NOT(Condition condition) {
        super(R.drawable.not);
        this.condition = condition;
    }

    public NOT() {
        super(R.drawable.not);
    }

    public final Condition getCondition() {
        return condition;
    }

    public final void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // Example: a child that is satisfied by the current state makes this return false, and an
        // unsatisfied child makes it return true.
        return (!condition.accept(state));
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.not_desc, condition.describe(context));
    }

    public static RuleOption getConfigurator() {
        return new NotConditionEditor();
    }

    @Override
    public final View createView(final LayoutInflater inflater) {
        final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.not_condition_row, null);
        // Clears whatever the row layout inflated, so the container holds only the child's own
        // row.
        v.removeAllViews();
        v.addView(condition.createView(inflater));
        return v;
    }

    @Override
    public final boolean matchesTime(final long millis) {
        // The child's time match is returned as it is, not inverted.
        return condition.matchesTime(millis);
    }

    @Override
    public String toString() {
        return "NOT [" + condition + "]";
    }

    @Override
    public final void applyLocation(Location location) {
        condition.applyLocation(location);
    }
    
    @Override
    public final List<Condition> getChildren() {
        // A fixed-size one-element list; a later setCondition call does not change a list that was
        // already returned.
        return Arrays.asList(condition);
    }
    
    @Override
    public final void addChild(Condition condition) {
        // The single child slot is changed only through setCondition, so adding or removing
        // children is refused.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void removeChild(Condition condition) {
        throw new UnsupportedOperationException();
    }
}
