package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

/**
 * OK button of the first headset dialog; it opens the connection dialog under connectedDialogId.
 */
final class HeadsetModeOkListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetModeOkListener(HeadsetConditionType owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      owner.host.select(HeadsetConditionType.connectedDialogId, owner);
   }
}
