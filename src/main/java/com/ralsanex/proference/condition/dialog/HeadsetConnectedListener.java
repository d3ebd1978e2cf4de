package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

final class HeadsetConnectedListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetConnectedListener(HeadsetConditionType headsetconditiontype)
   {
      owner = headsetconditiontype;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      // Index 0 is the "connected" entry; any other index counts as not connected.
      owner.connected = i == 0 ? Boolean.TRUE : Boolean.FALSE;
   }
}
