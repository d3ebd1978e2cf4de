/*
 * Applies the rule option picked from a dialog list to the editor's target, then closes that
 * dialog.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ComplexConditionItemClickListener implements AdapterView.OnItemClickListener {
    final ComplexConditionEditorActivity activity;
    private final List list;
    private final AlertDialog dialog;
    ComplexConditionItemClickListener(ComplexConditionEditorActivity activity, List list, AlertDialog dialog) {
        this.activity = activity;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int which,
            long arg3) {
        // The list is copied to an array and indexed by the clicked row. Its order must therefore
        // match the rows shown in the dialog.
        RuleOption option = 
            (RuleOption) list.toArray()[which];

        // The activity fills both of the first two parameters.
        option.applyToRule(activity, activity, activity.target);
        dialog.dismiss();
    }
}
