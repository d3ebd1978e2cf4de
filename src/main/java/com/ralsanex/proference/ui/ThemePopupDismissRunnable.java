/*
 * Dismisses the popup it holds when run, without logging.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;

final class ThemePopupDismissRunnable implements Runnable {
    private final PopupWindow popup;

    ThemePopupDismissRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.dismiss();
    }
}
