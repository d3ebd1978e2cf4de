package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Menu action that opens the activity's dialog with id 16.
 */
final class ShowDialog16Listener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    ShowDialog16Listener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showDialog(16);
        return true;
    }
}
