package com.ralsanex.proference.ui;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu action that opens the activity's dialog with id 8.
 */
public final class ShowDialog8Listener implements MenuItem.OnMenuItemClickListener {
    final Activity activity;

    public ShowDialog8Listener(Activity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showDialog(8);
        return true;
    }
}
