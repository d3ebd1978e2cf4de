package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

final class HeadsetModeListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetModeListener(HeadsetConditionType headsetconditiontype)
   {
      owner = headsetconditiontype;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      // Index 0 is the ears/jack choice, so only index 1 selects mic mode.
      owner.micMode = i == 0 ? Boolean.FALSE : Boolean.TRUE;
   }
}
