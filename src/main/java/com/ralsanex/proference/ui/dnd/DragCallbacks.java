package com.ralsanex.proference.ui.dnd;

import android.view.View;

/**
 * Told when a DragNDropListView picks a row up and when it puts it down again.
 */
public interface DragCallbacks {
    /**
     * Called after the floating bitmap is taken, so the row can be hidden or tinted without
     * affecting the copy.
     */
    void onDragStart(View row);

    void onDragEnd(View row);
}
