package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Convenience class for not doing anything at all, except dismissing the Dialog.
 * 
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;

    DismissClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
