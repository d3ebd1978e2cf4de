/*
 * Handles the stop button by sending a record-cease intent with the location uid to
 * LocationRecorderService, which unregisters the listener and clears the recording flag, then
 * closes the prompt.
 */
package com.ralsanex.proference.location;

import android.content.Intent;
import android.view.View;

final class StopRecordingClickListener implements View.OnClickListener {

    final UserLocationConfirmationActivity activity;

    private final long uid;

    StopRecordingClickListener(final UserLocationConfirmationActivity activity, final long uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent("profCom_LOCATION_RECORD_CEASE", null, activity,
                LocationRecorderService.class);
        intent.putExtra("uid", uid);
        activity.startService(intent);
        activity.finish();
    }
}
