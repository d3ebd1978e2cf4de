/*
 * Starts interactive recording for the current location by sending a record request to
 * LocationRecorderService.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.ralsanex.proference.location.LocationRecorderService;

final class StartRecordingListener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    StartRecordingListener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The flag is set before the service starts, so the activity shows recording as active.
        this.activity.autoRecording = true;
        Intent intent = new Intent("profCom_LOCATION_RECORD", null, this.activity, LocationRecorderService.class);
        // The location id tells the service which location to record.
        intent.putExtra("uid", this.activity.location.getId());
        intent.putExtra("interactive", true);
        // An explicit intent with a custom action, so the service can tell record requests from
        // stop requests.
        this.activity.startService(intent);
        return true;
    }
}
