/*
 * Long-click listener for the reorder list that reports every long press as handled by returning
 * true, so Android does no further long-click processing.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ReorderLongClickListener implements AdapterView.OnItemLongClickListener {
    final ReorderActivity activity;

    ReorderLongClickListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
        return true;
    }
}
