/*
 * Handles a tap on a row of the complex-condition list. It looks up the configurator that
 * ConfiguratorRegistry holds for the tapped condition and applies it with the activity and its
 * target.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.condition.Condition;

final class ConditionItemClickListener implements AdapterView.OnItemClickListener {
    final ComplexConditionEditorActivity activity;

    ConditionItemClickListener(ComplexConditionEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The row position indexes the activity's complexCondition children directly, so the list
        // must show those children in the same order.
        Condition condition = (Condition) activity.complexCondition.getChildren().get(position);
        RuleOption driveable = ConfiguratorRegistry.configuratorOf(condition);
        driveable.applyToItem(activity, activity, condition, activity.target);
    }
}
