/*
 * Writes a debug line and then dismisses the popup it was built with, for use as a deferred task.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;

import com.ralsanex.proference.ProferenceLog;

final class MenuPopupDismissRunnable implements Runnable {
    private final PopupWindow popup;
    MenuPopupDismissRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        ProferenceLog.debug("Dismissing");
        popup.dismiss();
    }
}
