/*
 * Dismisses the dialog that reports the click, ignoring which button was pressed, so it fits any
 * button of any dialog.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    final LocationsController owner;

    CloseDialogListener(final LocationsController controller){
        super();
        this.owner = controller;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int arg1) {
        dialog.dismiss();
    }

}
