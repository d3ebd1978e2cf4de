/*
 * Dialog button listener that starts saving the new order by calling saveOrder on its
 * ReorderActivity; which button was pressed is ignored.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class ReorderSaveListener implements DialogInterface.OnClickListener {
    final ReorderActivity activity;

    ReorderSaveListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.saveOrder();
    }
}
