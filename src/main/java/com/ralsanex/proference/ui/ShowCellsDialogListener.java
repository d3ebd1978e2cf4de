/*
 * Opens the cells dialog of LocationsActivity from an options menu item.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Menu action that opens the activity's cells dialog.
 */
final class ShowCellsDialogListener implements MenuItem.OnMenuItemClickListener {
    final LocationsActivity activity;

    ShowCellsDialogListener(LocationsActivity locationsActivity) {
        this.activity = locationsActivity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.showDialog(LocationsActivity.CELLS_DIALOG_ID);
        // Returning true consumes the menu click.
        return true;
    }
}
