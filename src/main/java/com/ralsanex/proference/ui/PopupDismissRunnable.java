/*
 * Dismisses the popup it holds when run, without logging.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;

final class PopupDismissRunnable implements Runnable {
    private final PopupWindow popup;
    PopupDismissRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.dismiss();
    }
}
