/*
 * Stores the long-pressed row in the defaults editor so its delete action knows which setting to
 * remove.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class DefaultsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DefaultsEditorActivity activity;
    DefaultsItemLongClickListener(DefaultsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view,
            int position, long id) {

        activity.selectedPosition = position;
        // False lets the context menu open after the long press.
        return false;
    }
}
