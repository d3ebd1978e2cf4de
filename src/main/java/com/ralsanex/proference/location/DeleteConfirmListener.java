/*
 * Positive-button handler for the map screen's delete dialog. It sets result code 1 on the map
 * activity and closes it; no deletion happens in this class.
 */
package com.ralsanex.proference.location;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final CellTowerMapActivity activity;

    DeleteConfirmListener(final CellTowerMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int whichButton) {
        activity.setResult(1);
        activity.finish();
    }

}
