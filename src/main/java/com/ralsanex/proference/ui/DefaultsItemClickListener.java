/*
 * Applies the rule option picked from a dialog list to the defaults editor with no target rule,
 * then dismisses the dialog.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class DefaultsItemClickListener implements AdapterView.OnItemClickListener {
    final DefaultsEditorActivity activity;
    private final AlertDialog dialog;
    DefaultsItemClickListener(DefaultsEditorActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int which,
            long arg3) {
        // The clicked row indexes the activity's options as an array, so their iteration order
        // must match the dialog's rows.
        RuleOption option = 
            (RuleOption) activity.options.toArray()[which];

        option.applyToRule(activity, activity, null);
        dialog.dismiss();
    }
}
