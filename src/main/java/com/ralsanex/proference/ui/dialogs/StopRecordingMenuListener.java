/*
 * Sends LocationRecorderService the cease-recording action for the controller's selected location
 * when its menu item is clicked.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.Intent;
import android.view.MenuItem;

import com.ralsanex.proference.location.LocationRecorderService;
import com.ralsanex.proference.ui.RulesActivity;

final class StopRecordingMenuListener implements MenuItem.OnMenuItemClickListener {

    private final RulesActivity activity;

    final LocationsController owner;

    StopRecordingMenuListener(final RulesActivity rules,
                              final LocationsController controller){
        super();
        this.activity = rules;
        this.owner = controller;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        final Intent intent = new Intent(
                "profCom_LOCATION_RECORD_CEASE", null,
                this.activity, LocationRecorderService.class);
        // Only the uid extra is sent, without the interactive flag the start request carries;
        // returning true marks the click as handled.
        intent.putExtra("uid",
                this.owner.location.getId());
        this.activity.startService(intent);
        return true;
    }

}
