/*
 * Drag callbacks for reordering rows. On start they mark the activity modified, hide the row and
 * its ImageView01, and tint its background; on end they restore visibility and the saved
 * background colour.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.ImageView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.dnd.DragCallbacks;

final class ReorderDragListener implements DragCallbacks {
    final ReorderActivity activity;
    int highlightColor = -535810032;
    int savedBackground;

    ReorderDragListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragEnd(View view) {
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(savedBackground);
        ImageView image = (ImageView) view.findViewById(R.id.ImageView01);
        if (image != null)
            image.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDragStart(View view) {
        activity.modified = true;
        view.setVisibility(View.INVISIBLE);
        // Kept so onDragEnd can restore it; onDragStart must run before onDragEnd for the saved
        // value to belong to the same row.
        savedBackground = view.getDrawingCacheBackgroundColor();
        view.setBackgroundColor(highlightColor);
        ImageView image = (ImageView) view.findViewById(R.id.ImageView01);
        if (image != null)
            image.setVisibility(View.INVISIBLE);
    }
}
