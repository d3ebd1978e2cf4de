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
        // Unlike the other list runnables, there is no check for an empty list here.
        View root = listView.getChildAt(0);
        popup.showAsDropDown(root, 45, 0);
    }
}
