/*
 * Reacts to a tap in the action-choice dialog: it finds the tapped RuleOption, lets it apply
 * itself to the editor's rule through the handler, then closes the dialog.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

final class ActionDialogItemListener implements AdapterView.OnItemClickListener {
    private final ActionHandler actions;
    private final Context context;
    private final AlertDialog dialog;
    final ProfileActionEditorActivity activity;

    ActionDialogItemListener(ProfileActionEditorActivity activity, ActionHandler handler, Context context, AlertDialog alertDialog) {
        this.activity = activity;
        this.actions = handler;
        this.context = context;
        this.dialog = alertDialog;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes an array snapshot of dialogItems, so the dialog's list must show
        // items in that collection's iteration order.
        RuleOption item = (RuleOption) this.activity.dialogItems.toArray()[position];
        item.applyToRule(this.actions, this.context, this.activity.rule);
        // The dialog is dismissed after the option has been applied.
        this.dialog.dismiss();
    }
}
