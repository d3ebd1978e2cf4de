package com.ralsanex.proference.ui;

import android.content.DialogInterface;

/**
 * Dismisses a dialog - i.e., this is for informational dialogs only.
 */
final class DismissClickListener3 implements android.content.DialogInterface.OnClickListener
{
   @Override
   public final void onClick( final DialogInterface dialog, final int which )
   {
      // Clicking any button only closes the dialog; nothing else happens.
      dialog.dismiss();
   }
}
