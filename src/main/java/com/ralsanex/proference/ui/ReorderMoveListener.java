/*
 * Applies a drop by moving the adapter item from one position to another, then redraws the list
 * rows so the new order appears.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ui.dnd.OnItemDropListener;

final class ReorderMoveListener implements OnItemDropListener {
    final ReorderActivity activity;

    ReorderMoveListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void moveItem(int from, int to) {
        activity.adapter.move(from, to);
        activity.listView.invalidateViews();
    }
}
