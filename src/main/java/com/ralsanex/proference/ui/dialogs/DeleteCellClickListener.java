/*
 * Confirms a cell removal by calling the controller's onDeleteChoice with choice 1. That branch
 * removes cellToRemove from the current location and saves it.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

import com.ralsanex.proference.ui.RulesActivity;

final class DeleteCellClickListener implements DialogInterface.OnClickListener {
    private final LocationsController controller;
    private final RulesActivity activity;
    DeleteCellClickListener(LocationsController controller, RulesActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any click counts as delete.
        controller.onDeleteChoice(activity, 1);
    }
}
