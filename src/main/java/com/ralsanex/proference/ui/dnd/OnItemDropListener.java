package com.ralsanex.proference.ui.dnd;

/**
 * Told where a dragged row of a DragNDropListView was dropped.
 */
public interface OnItemDropListener {
    /**
     * Positions are adapter positions. from equals to when the drag was cancelled or dropped in
     * place.
     */
    void moveItem(int from, int to);
}
