/*
 * On a view click, asks the activity to show the dialog it manages under id 1, through the
 * activity's showDialog.
 */
package com.ralsanex.proference.ui.dialogs;

import android.view.View;

import com.ralsanex.proference.ui.RulesActivity;

final class ShowAddDialogListener implements View.OnClickListener {

    private final RulesActivity activity;

    final LocationsController owner;

    ShowAddDialogListener(final LocationsController controller,
                          final RulesActivity rules){
        super();
        this.owner = controller;
        this.activity = rules;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.showDialog(1);
    }

}
