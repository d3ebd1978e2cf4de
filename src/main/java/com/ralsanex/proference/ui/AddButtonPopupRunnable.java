/*
 * Shows the given popup near the add button in the CONDITION header of the rule list. It reads the
 * button from RuleListSection.CONDITION.view, so RuleElementAdapter.getView must have drawn that
 * header first.
 */
package com.ralsanex.proference.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.ralsanex.proference.R;

final class AddButtonPopupRunnable implements Runnable {
    private final PopupWindow popup;

    AddButtonPopupRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        View conditionListImage = RuleListSection.CONDITION.view.findViewById(R.id.addBtn);
        int[] location = new int[2];
        conditionListImage.getLocationOnScreen(location);

        // Only the vertical position is used. For example, a button at y = 300 puts the popup at y
        // = 400, 100 pixels in from the right edge because of Gravity.RIGHT.
        int y = location[1];
        popup.showAtLocation(conditionListImage, Gravity.TOP|Gravity.RIGHT, 100, y + 100);
    }
}
