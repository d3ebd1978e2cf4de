/*
 * Shows the popup as a drop-down under the text view, moved 130 pixels to the left of the view's
 * left edge, when run.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;
import android.widget.TextView;

final class TextPopupOffsetRunnable implements Runnable {

    private final TextView view;
    private final PopupWindow popup;

    TextPopupOffsetRunnable(PopupWindow popup, TextView view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public final void run() {
        popup.showAsDropDown(view, -130, 0);
    }
}
