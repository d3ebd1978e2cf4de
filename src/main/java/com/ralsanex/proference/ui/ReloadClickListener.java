/*
 * Dialog button handler that asks the activity to load its Locations again.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Reloads the Locations List.
 * 
 */
final class ReloadClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;
    
    ReloadClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog and the button that was pressed are not used.
        activity.loadLocations();
    }

}
