/*
 * ListView that, once enableDnd() is called, turns touches into row drags instead of normal
 * scrolling and clicking. ACTION_DOWN on a row records its position and snapshots it into a
 * bitmap. Each ACTION_MOVE stores the finger's y and redraws, and dispatchDraw paints the bitmap
 * over the rows at that height. ACTION_UP or ACTION_CANCEL works out the target position, then
 * tells the DragCallbacks about the row and the OnItemDropListener about the old and new position;
 * both listeners are optional.
 */
package com.ralsanex.proference.ui.dnd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged: a touch picks the row up, a floating copy follows the
 * finger, and on release the drop listener is told the row's old and new position.
 */
public class DragNDropListView extends ListView {

    /**
     * Stays false until enableDnd(); while false, every touch goes straight to ListView.
     */
    private boolean dndEnabled;
    private OnItemDropListener dropListener;
    private DragCallbacks dragCallbacks;

    private int startPosition = INVALID_POSITION;
    private View dragRow;
    private Bitmap dragBitmap;
    /**
     * Distance from the row's top to the touch point: dragY - dragOffset is the floating copy's
     * top, so the copy does not jump when picked up.
     */
    private int dragOffset;
    private int dragY;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDnd() {
        dndEnabled = true;
    }

    public void setOnDropListener(OnItemDropListener listener) {
        dropListener = listener;
    }

    public void setDragCallbacks(DragCallbacks callbacks) {
        dragCallbacks = callbacks;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dndEnabled)
            return super.onTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int position = pointToPosition(x, y);
            // A touch that hits no row falls through to ListView without starting a drag.
            if (position == INVALID_POSITION)
                break;
            startDrag(position, y);
            return true;
        case MotionEvent.ACTION_MOVE:
            // Moves with no drag in progress, such as after a down that hit no row, are left to
            // ListView.
            if (dragRow == null)
                break;
            dragY = y;
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragRow == null)
                break;
            // Sideways drift is ignored; above or below the rows means the first or last one.
            int to = pointToPosition(getWidth() / 2, y);
            // Example: with rows 5..9 visible, a release above the first child gives 5, one below
            // the last child gives 9, and any other miss keeps the start position.
            if (to == INVALID_POSITION)
                to = y < getChildAt(0).getTop() ? getFirstVisiblePosition()
                        : y >= getChildAt(getChildCount() - 1).getBottom() ? getLastVisiblePosition() : startPosition;
            // A cancelled gesture puts the row back where it came from, so moveItem(p, p) is
            // reported.
            stopDrag(ev.getAction() == MotionEvent.ACTION_CANCEL ? startPosition : to);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(int position, int y) {
        // position is adapter-wide while child indexes count from the first visible row: position
        // 7 with first visible 5 is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        startPosition = position;
        dragOffset = y - row.getTop();
        // dragY starts at the touch, so the first draw places the copy exactly over the row;
        // Math.max below keeps createBitmap from getting a zero width or height.
        dragY = y;
        // The floating copy is drawn from the row before the callbacks hide or tint it.
        dragBitmap = Bitmap.createBitmap(Math.max(row.getWidth(), 1), Math.max(row.getHeight(), 1), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        dragRow = row;
        if (dragCallbacks != null)
            dragCallbacks.onDragStart(row);
        invalidate();
    }

    private void stopDrag(int to) {
        View row = dragRow;
        // The drag fields are cleared before the callbacks run, so a redraw they cause no longer
        // paints the floating copy.
        dragRow = null;
        dragBitmap = null;
        if (dragCallbacks != null)
            dragCallbacks.onDragEnd(row);
        if (dropListener != null)
            dropListener.moveItem(startPosition, to);
        // Reset only after moveItem, which still needs the old position.
        startPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the copy floats on top; x is fixed at 0, so the copy moves
        // only vertically.
        if (dragBitmap != null)
            canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
    }
}
