/*
 * Asks the defaults editor to delete its selected setting when the delete item is chosen, and
 * reports the click handled.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

final class DefaultsDeleteClickListener implements MenuItem.OnMenuItemClickListener {
    final DefaultsContextMenuListener parent;
    DefaultsDeleteClickListener(DefaultsContextMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem arg0) {
        parent.activity.deleteSetting();
        return true;
    }
}
