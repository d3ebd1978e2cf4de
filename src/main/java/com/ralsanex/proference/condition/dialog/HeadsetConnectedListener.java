/*
 * Stores the second headset dialog's choice in the shared owner: index 0 sets connected true, and
 * any other index sets it false.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

final class HeadsetConnectedListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetConnectedListener(HeadsetConditionType owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      owner.connected = which == 0;
   }
}
