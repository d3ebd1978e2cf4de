/*
 * Closes an activity-managed dialog through the activity's dismissDialog, using the id given at
 * construction rather than the DialogInterface passed to the click, so the id must match one shown
 * with showDialog.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

import com.ralsanex.proference.ui.RulesActivity;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private final int dialogId;

    private final RulesActivity activity;

    DismissDialogListener(final RulesActivity rules, final int id){
        super();
        this.activity = rules;
        this.dialogId = id;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.dismissDialog(this.dialogId);
    }

}
