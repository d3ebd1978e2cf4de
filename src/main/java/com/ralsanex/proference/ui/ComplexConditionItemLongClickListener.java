/*
 * Records which row was long-pressed so the delete menu item can act on it.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ComplexConditionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ComplexConditionEditorActivity activity;
    ComplexConditionItemLongClickListener(ComplexConditionEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapter, View view,
            int position, long id) {

        activity.selectedPosition = position;
        // Returning false leaves the long press unconsumed, so the context menu still opens
        // afterward.
        return false;
    }
}
