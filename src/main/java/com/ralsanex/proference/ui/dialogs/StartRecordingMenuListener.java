/*
 * Starts LocationRecorderService with the record action for the controller's selected location,
 * marked interactive, when its menu item is clicked.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.Intent;
import android.view.MenuItem;

import com.ralsanex.proference.location.LocationRecorderService;
import com.ralsanex.proference.ui.RulesActivity;

final class StartRecordingMenuListener implements MenuItem.OnMenuItemClickListener {

    private final RulesActivity activity;

    final LocationsController owner;

    StartRecordingMenuListener(final RulesActivity rules, final LocationsController controller){
        super();
        this.activity = rules;
        this.owner = controller;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        final Intent intent = new Intent(
                "profCom_LOCATION_RECORD", null,
                this.activity, LocationRecorderService.class);
        // The location id is read at click time, and returning true marks the click as handled.
        intent.putExtra("uid",
                this.owner.location.getId());
        intent.putExtra("interactive", true);
        this.activity.startService(intent);
        return true;
    }

}
