/*
 * Opens dialog 16 on its activity from a menu item.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.view.MenuItem;

public final class ShowRenameDialogListener implements MenuItem.OnMenuItemClickListener {
    final Activity activity;

    public ShowRenameDialogListener(Activity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The id 16 must match one that the host activity's onCreateDialog handles.
        this.activity.showDialog(16);
        return true;
    }
}
