/*
 * Handles the add button on the cell confirmation screen. It forwards the cell id and area code
 * from the screen's launching intent to LocationRecorderService as a confirm action tagged with
 * the location uid, then closes the screen.
 */
package com.ralsanex.proference.location;

import android.content.Intent;
import android.view.View;

final class AddCellClickListener implements View.OnClickListener {

    final UserLocationConfirmationActivity activity;

    private final long uid;

    private final Intent intent;

    AddCellClickListener(final UserLocationConfirmationActivity activity, final long uid,
            final Intent intent) {
        this.activity = activity;
        this.uid = uid;
        this.intent = intent;
    }

    @Override
    public final void onClick(final View v) {
        final Intent confirmIntent = new Intent("profCom_LOCATION_RECORD_CONFIRM", null,
                activity, LocationRecorderService.class);
        confirmIntent.putExtra("uid", uid);
        // Both keys are always put, so the service's key checks pass; a reading missing from the
        // launching intent arrives as -1.
        confirmIntent.putExtra("cellid", intent.getIntExtra("cellid", -1));
        confirmIntent.putExtra("alac", intent.getIntExtra("alac", -1));
        activity.startService(confirmIntent);
        // Finishing right after the start request closes the prompt without waiting for the
        // service to save the cell.
        activity.finish();
    }
}
