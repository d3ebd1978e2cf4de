/*
 * On click, calls the activity's result handling directly with request code 1, result code 1 and
 * no data Intent.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;

    RetryClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onActivityResult(1, 1, null);
    }

}
