package com.ralsanex.proference.ui;

import android.view.MenuItem;

import com.ralsanex.proference.setting.Setting;

/**
 * Deletes the long-pressed setting from the action and marks the editor modified.
 */
final class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final DescribableListAdapter items;
    final SettingContextMenuCreator parent;

    DeleteMenuItemListener(SettingContextMenuCreator creator, DescribableListAdapter describableListAdapter) {
        this.parent = creator;
        this.items = describableListAdapter;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Expects selectedPosition to hold the row that was long-pressed and that row to hold a
        // Setting.
        Setting setting = (Setting) this.items.getItem(this.parent.activity.selectedPosition);
        this.parent.activity.action.removeSetting(setting);
        // The rule editor saves the action with the rule.
        this.parent.activity.modified = true;
        this.parent.activity.refreshList();
        return true;
    }
}
