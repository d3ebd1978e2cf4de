/*
 * Runnable that shows an AlertDialog from the stored builder when it runs.
 */
package com.ralsanex.proference.ui;

import android.app.AlertDialog;

final class ShowDialogRunnable implements Runnable {
    
    final LocationsActivity activity;
    private final AlertDialog.Builder builder;

    ShowDialogRunnable(LocationsActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void run() {
        // Builder.show creates and shows the dialog, so it has to run on the UI thread.
        builder.show();
    }
}
