/*
 * Shows an alert built elsewhere when run; posting this task to the UI thread lets a background
 * thread prepare the builder and still have the dialog shown.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.AlertDialog;

final class ShowDialogTask implements Runnable {

    private final AlertDialog.Builder builder;

    final LocationsController owner;

    ShowDialogTask(final LocationsController controller, final AlertDialog.Builder dialogBuilder){
        super();
        this.owner = controller;
        this.builder = dialogBuilder;
    }

    @Override
    public final void run() {
        this.builder.show();
    }

}
