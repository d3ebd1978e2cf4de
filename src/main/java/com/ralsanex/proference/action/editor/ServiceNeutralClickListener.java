package com.ralsanex.proference.action.editor;

import android.content.DialogInterface;

/**
 * Listener for the neutral button.
 */
final class ServiceNeutralClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ServiceNeutralClickListener(ServiceControlType owner)
    {
        this.owner = owner;
    }

    // The neutral button does nothing beyond closing the dialog.
    public final void onClick(DialogInterface dialog, int which)
    {
    }
    final ServiceControlType owner;
}
