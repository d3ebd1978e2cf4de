/*
 * List adapter for the complex-condition editor that draws each row from the activity's
 * complexCondition children.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralsanex.proference.condition.Condition;

import java.util.List;

final class ConditionListAdapter extends ArrayAdapter {

    final ComplexConditionEditorActivity activity;

    ConditionListAdapter(ComplexConditionEditorActivity activity, Context context, List objects) {
        // Resource id 0 is never inflated because getView builds its own views. The list passed
        // here only sets the row count that ArrayAdapter reports.
        super(context, 0, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Condition condition = (Condition) activity.complexCondition.getChildren().get(position);
        // convertView is ignored, so each call builds a new row through the condition's own
        // createView.
        return condition.createView(activity.getLayoutInflater());
    }

}
