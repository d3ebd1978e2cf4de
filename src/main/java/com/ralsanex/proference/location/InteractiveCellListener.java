/*
 * Interactive recording mode. handleNewCell opens UserLocationConfirmationActivity with the
 * location uid, cell id and area code, and nothing is saved until the user presses add.
 */
package com.ralsanex.proference.location;

import android.content.Context;
import android.content.Intent;

public final class InteractiveCellListener extends CellLocationListener {
    
    public InteractiveCellListener(final Context context, final Location location) {
        super(context, location);
    }

    @Override
    final void handleNewCell(final Cell cell) {
        // NEW_TASK is needed because the context here is the recorder service, not an activity;
        // EXCLUDE_FROM_RECENTS keeps the prompt out of the recent list.
        context.startActivity(new Intent(context, UserLocationConfirmationActivity.class)
                .putExtra("uid", location.getId())
                .putExtra("cellid", cell.getCellId())
                .putExtra("alac", cell.getLocationAreaCode())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }
}
