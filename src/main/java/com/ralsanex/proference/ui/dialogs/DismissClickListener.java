/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
