/*
 * Handles the ignore button by closing the prompt only. The cell is neither saved nor sent to the
 * service, and the recording listener has already marked it as seen.
 */
package com.ralsanex.proference.location;

import android.view.View;

final class IgnoreClickListener implements View.OnClickListener {

    final UserLocationConfirmationActivity activity;

    IgnoreClickListener(final UserLocationConfirmationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.finish();
    }
}
