/*
 * Handles a tap on an editor list row by looking up a configurator for that row's item and letting
 * it act on the item and the editor's rule.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ProfileActionEditorActivity activity;
    private final DescribableListAdapter adapter;

    ItemClickListener(ProfileActionEditorActivity profileActionEditorActivity, DescribableListAdapter describableListAdapter) {
        this.activity = profileActionEditorActivity;
        this.adapter = describableListAdapter;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = this.adapter.getItem(position);
        // The configurator is chosen from the item object itself, so each kind of row can behave
        // differently on a tap.
        ConfiguratorRegistry.configuratorOf(object).applyToItem(this.activity, this.activity.getApplicationContext(), object, this.activity.rule);
    }
}
