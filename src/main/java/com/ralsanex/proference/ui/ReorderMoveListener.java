package com.ralsanex.proference.ui;

import com.ralsanex.proference.ui.dnd.OnItemDropListener;

/**
 * Applies a drag-and-drop drop to the reorder adapter. It redraws the rows, since the data changed
 * without a notify.
 */
final class ReorderMoveListener implements OnItemDropListener {
    final ReorderActivity activity;

    ReorderMoveListener(ReorderActivity paramReorderActivity) {
        activity = paramReorderActivity;
    }

    @Override
    public final void moveItem(int paramInt1, int paramInt2) {
        activity.adapter.move(paramInt1, paramInt2);
        activity.listView.invalidateViews();
    }
}
