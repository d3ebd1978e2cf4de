/*
 * Item-click listener holding a ReorderActivity; onItemClick has an empty body, so tapping a row
 * in the list changes nothing here.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ReorderItemClickListener implements AdapterView.OnItemClickListener {
    final ReorderActivity activity;

    ReorderItemClickListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
    }
}
