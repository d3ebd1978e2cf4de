/*
 * Broadcast receiver that reloads every Location from the store when a change is announced, and
 * rebuilds the activity's list rows from them.
 */
package com.ralsanex.proference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.location.Location;

/**
 * Reloads the Locations when a change is broadcast,
 * and updates the UI.
 */
final class LocationsChangedReceiver extends BroadcastReceiver {

    final LocationsActivity activity;

    LocationsChangedReceiver(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Fetches all Location objects fresh from the store, so the rows match what was last
        // saved.
        activity.buildRows(activity.store.findAll(Location.class));
        // Hides the spinner that CellUpdateRunnable shows.
        activity.setProgressBarIndeterminateVisibility(false);
    }
    
}
