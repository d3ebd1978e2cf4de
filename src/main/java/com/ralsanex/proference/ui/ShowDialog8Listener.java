package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Menu action that opens the activity's dialog with id 8.
 */
final class ShowDialog8Listener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    ShowDialog8Listener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showDialog(8);
        return true;
    }
}
