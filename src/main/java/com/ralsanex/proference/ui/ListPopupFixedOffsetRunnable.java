package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Shows the popup under the list's first row, 45 pixels to the right.
 */
final class ListPopupFixedOffsetRunnable implements Runnable {
    private final PopupWindow popup;

    private final ListView listView;

    ListPopupFixedOffsetRunnable(ListView listView, PopupWindow popup) {
        this.listView = listView;
        this.popup = popup;
    }

    @Override
    public final void run() {
        View root = listView.getChildAt(0);
        // With no child at position 0 there is no anchor, so the popup is skipped.
        if (root != null) {
            popup.showAsDropDown(root, 45, 0);
        }
    }
}
