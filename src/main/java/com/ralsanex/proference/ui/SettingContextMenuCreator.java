/*
 * Builds the long-press menu for the editor's setting rows. The menu has a single delete entry,
 * which is bound to the same adapter.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.View;

import com.ralsanex.proference.R;

final class SettingContextMenuCreator implements View.OnCreateContextMenuListener {
    final ProfileActionEditorActivity activity;
    /**
     * The adapter is passed on to the delete listener, which looks up the pressed row in it.
     */
    private final DescribableListAdapter items;

    SettingContextMenuCreator(ProfileActionEditorActivity profileActionEditorActivity, DescribableListAdapter describableListAdapter) {
        this.activity = profileActionEditorActivity;
        this.items = describableListAdapter;
    }

    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The delete listener reads its row from selectedPosition, which is set by the long-click
        // listener.
        contextMenu.add(this.activity.getString(R.string.delete)).setOnMenuItemClickListener(new DeleteMenuItemListener(this, this.items));
    }
}
