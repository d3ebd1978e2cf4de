/*
 * Builds the long-press menu for the defaults editor's list. It has one localized delete entry,
 * whose handler reaches the activity through this listener.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralsanex.proference.R;

final class DefaultsContextMenuListener implements View.OnCreateContextMenuListener {
    final DefaultsEditorActivity activity;
    DefaultsContextMenuListener(DefaultsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu arg0, View arg1,
            ContextMenu.ContextMenuInfo arg2) {
        MenuItem item = arg0.add(activity.getString(R.string.delete));
        // A fresh handler is created each time the menu opens.
        item.setOnMenuItemClickListener(new DefaultsDeleteClickListener(this));
    }
}
