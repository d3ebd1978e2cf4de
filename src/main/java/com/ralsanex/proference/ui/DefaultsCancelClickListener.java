/*
 * Finishes the defaults editor when the dialog button it is attached to is clicked, without
 * calling confirmChanges.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class DefaultsCancelClickListener implements DialogInterface.OnClickListener {
    final DefaultsEditorActivity activity;
    DefaultsCancelClickListener(DefaultsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        activity.finish();
    }
}
