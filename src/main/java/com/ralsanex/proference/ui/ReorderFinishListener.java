/*
 * Dialog button listener that closes its ReorderActivity with finish(), whichever button was
 * pressed, without calling any save.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class ReorderFinishListener implements DialogInterface.OnClickListener {
    final ReorderActivity activity;

    ReorderFinishListener(ReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
