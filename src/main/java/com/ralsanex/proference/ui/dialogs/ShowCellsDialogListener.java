package com.ralsanex.proference.ui.dialogs;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu action that opens the activity's dialog with id 3 (the location's cells).
 */
final class ShowCellsDialogListener implements MenuItem.OnMenuItemClickListener {
    final Activity activity;

    ShowCellsDialogListener(Activity activity) {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // 3 must match the cells dialog ID in the hosting activity's onCreateDialog; true marks
        // the click as handled.
        this.activity.showDialog(3);
        return true;
    }
}
