/*
 * Passes a click on the dialog button it is attached to straight to the defaults editor's
 * confirmChanges.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class DefaultsConfirmClickListener implements DialogInterface.OnClickListener {
    final DefaultsEditorActivity activity;
    DefaultsConfirmClickListener(DefaultsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        activity.confirmChanges();
    }
}
