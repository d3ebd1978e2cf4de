/*
 * Dialog button handler with an empty body, so a click runs no code of its own.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Does nothing when clicked.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;
    
    NoOpClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // do nothing
    }

}
