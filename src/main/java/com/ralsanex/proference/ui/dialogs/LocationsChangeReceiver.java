/*
 * Reloads the location list when a broadcast arrives. It reads every location from the store and
 * wraps them through the controller's buildItems, so checked and pending flags reflect the current
 * cell. It then replaces the adapter's contents. LocationsController registers it for
 * config-change broadcasts.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;

import java.util.List;

final class LocationsChangeReceiver extends BroadcastReceiver {
    final LocationsController controller;
    LocationsChangeReceiver(LocationsController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        List locations = ProferenceApplication.getStore().findAll(Location.class);
        List items = controller.buildItems(locations);
        // Clearing first keeps rows from being duplicated.
        controller.adapter.clear();
        for (Object object : items) {
            DescribableStatusWrapper wrapper = (DescribableStatusWrapper) object;
            controller.adapter.add(wrapper);
        }
    }
}
