/*
 * Opens dialog 8 on its activity from a menu item.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.view.MenuItem;

public final class ShowEndTimeDialogListener implements MenuItem.OnMenuItemClickListener {
    final Activity activity;

    public ShowEndTimeDialogListener(Activity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The id 8 must match one handled by the host activity's onCreateDialog.
        this.activity.showDialog(8);
        return true;
    }
}
