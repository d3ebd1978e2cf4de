/*
 * Shows the popup as a drop-down of the text view, 20 pixels to the right and raised above the
 * view.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceLog;

final class TextPopupDropDownRunnable implements Runnable {
    private final PopupWindow popup;
    private final TextView textView;

    TextPopupDropDownRunnable(TextView textView, PopupWindow popup) {
        this.textView = textView;
        this.popup = popup;
    }

    @Override
    public final void run() {
        int height = textView.getHeight();
        // For example, a 60-pixel-high view gives -60 - 250 = -310, which puts the popup 250
        // pixels above the view's top edge.
        int yOffset = height * -1 - 250;
        ProferenceLog.debug("Drawing at " + yOffset);
        popup.showAsDropDown(textView, 20, yOffset);
    }
}
