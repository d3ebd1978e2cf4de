/*
 * Stores the first headset dialog's choice in the shared owner: index 0 (headset) clears micMode,
 * and any other index sets it.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

final class HeadsetModeListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetModeListener(HeadsetConditionType owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      owner.micMode = which != 0;
   }
}
