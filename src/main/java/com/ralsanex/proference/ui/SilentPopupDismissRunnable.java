/*
 * Dismisses the held popup when run, without writing any log line.
 */
package com.ralsanex.proference.ui;

import android.widget.PopupWindow;

final class SilentPopupDismissRunnable implements Runnable {
    private final PopupWindow silentPopup;

    SilentPopupDismissRunnable(PopupWindow silentPopup) {
        this.silentPopup = silentPopup;
    }

    @Override
    public final void run() {
        silentPopup.dismiss();
    }
}
