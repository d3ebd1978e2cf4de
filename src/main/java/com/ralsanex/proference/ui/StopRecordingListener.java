/*
 * Asks LocationRecorderService to stop recording the current location and clears the activity's
 * auto-recording flag.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.ralsanex.proference.location.LocationRecorderService;

final class StopRecordingListener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    StopRecordingListener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.autoRecording = false;
        Intent intent = new Intent("profCom_LOCATION_RECORD_CEASE", null, this.activity, LocationRecorderService.class);
        // The same uid as the start request, so the service stops the right location.
        intent.putExtra("uid", this.activity.location.getId());
        this.activity.startService(intent);
        return true;
    }
}
