package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Menu action that opens the activity's dialog with id 2.
 */
final class ShowDialog2Listener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    ShowDialog2Listener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showDialog(2);
        return true;
    }
}
