/*
 * Builds the long-press menu for the complex-condition editor's list. The menu has one localized
 * delete entry. Its click handler reaches the activity through this listener's field.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralsanex.proference.R;

final class ComplexConditionContextMenuListener implements View.OnCreateContextMenuListener {
    final ComplexConditionEditorActivity activity;
    ComplexConditionContextMenuListener(ComplexConditionEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu arg0, View arg1,
            ContextMenu.ContextMenuInfo arg2) {
        MenuItem item = arg0.add(activity.getString(R.string.delete));
        // A new handler is attached each time the menu is built.
        item.setOnMenuItemClickListener(new ComplexConditionDeleteClickListener(this));
    }
}
