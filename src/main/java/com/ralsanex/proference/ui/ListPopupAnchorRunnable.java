/*
 * Anchors the popup below the list's first visible child, 10 pixels to the right. If the list has
 * no child yet, nothing is shown and only a debug line is written.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralsanex.proference.ProferenceLog;

final class ListPopupAnchorRunnable implements Runnable {
    private final PopupWindow popup;

    private final ListView listView;

    ListPopupAnchorRunnable(ListView listView, PopupWindow popup) {
        this.listView = listView;
        this.popup = popup;
    }

    @Override
    public final void run() {
        View root;
        if ((root = listView.getChildAt(0)) != null) {
            popup.showAsDropDown(root, 10, 0);
        }
        else {
            ProferenceLog.debug("Activity not running - doing nothing");
        }
    }
}
