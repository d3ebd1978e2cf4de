/*
 * Dismisses the popup it holds when run, and writes no log line, unlike the dismiss runnables that
 * log.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;

final class ListPopupSilentDismissRunnable implements Runnable {
    private final PopupWindow popup;

    ListPopupSilentDismissRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.dismiss();
    }
}
