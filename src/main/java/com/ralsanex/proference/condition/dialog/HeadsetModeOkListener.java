package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

/**
 * OK button of the first headset dialog; it opens the connection dialog under resultCode.
 */
final class HeadsetModeOkListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetModeOkListener(HeadsetConditionType headsetconditiontype)
   {
      owner = headsetconditiontype;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      owner.host.select(HeadsetConditionType.resultCode, owner);
   }
}
