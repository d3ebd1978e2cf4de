/*
 * Shows the popup as a drop-down under the given EditText, shifted 20 pixels to the right, when
 * run as a deferred task.
 */
package com.ralsanex.proference.ui;

import android.widget.EditText;
import android.widget.PopupWindow;

final class EditTextPopupRunnable implements Runnable {
    private final PopupWindow popup;
    private final EditText editText;

    EditTextPopupRunnable(PopupWindow popup, EditText editText) {
        this.popup = popup;
        this.editText = editText;
    }

    @Override
    public final void run() {
        popup.showAsDropDown(editText, 20, 0);
    }
}
