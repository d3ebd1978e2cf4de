package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

final class NoOpClickListener4 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

    }

}
