/*
 * Context menu listener for the Locations list that hands the menu to the activity's static
 * populateContextMenu.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.View;

/**
 * Fills the context menu of the Locations list.
 */
final class ContextMenuCreator implements View.OnCreateContextMenuListener {

    final LocationsActivity activity;

    ContextMenuCreator(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The activity's current selection, set by the long-click listener, is left for
        // populateContextMenu to use.
        LocationsActivity.populateContextMenu(activity, menu);
    }

}
