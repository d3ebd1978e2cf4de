/*
 * Turns the text typed into a dialog's name field into a new Location, saves it through the
 * application store, and then dismisses the activity-managed dialog whose id was given at
 * construction.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.RulesActivity;

final class AddLocationListener implements DialogInterface.OnClickListener {

    private final EditText nameInput;

    private final int dialogId;

    private final RulesActivity activity;

    AddLocationListener(final EditText editText,
                        final RulesActivity rules,
                        final int id){
        super();
        this.nameInput = editText;
        this.activity = rules;
        this.dialogId = id;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The name is read at click time, not at construction, so it holds whatever the user typed
        // last.
        final Location loc = new Location(this.nameInput.getText()
                .toString());
        ProferenceApplication.getStore().save(loc);
        this.activity.dismissDialog(this.dialogId);
    }

}
