/*
 * Shows a dialog from a prepared builder when run, so the show can be posted to a Handler.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
    private final AlertDialog.Builder builder;
    ShowDialogRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void run() {
        builder.show();
    }
}
