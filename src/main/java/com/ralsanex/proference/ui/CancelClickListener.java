/*
 * Dialog button handler that cancels the AlertDialog it was built with, instead of the
 * DialogInterface passed in.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Cancels the Dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;
    private final AlertDialog dialog;
    
    CancelClickListener(LocationsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Cancelling, unlike dismissing, also fires any cancel listener set on the dialog.
        dialog.cancel();
    }

}
