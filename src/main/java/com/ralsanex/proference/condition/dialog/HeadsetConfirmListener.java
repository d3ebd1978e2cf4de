package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.condition.HeadsetCondition;

/**
 * OK button of the connection dialog; it creates the HeadsetCondition from the two choices.
 */
final class HeadsetConfirmListener implements DialogInterface.OnClickListener
{
   final HeadsetConditionType owner;

   HeadsetConfirmListener(HeadsetConditionType owner)
   {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      // Only the argument for the chosen mode (headset or mic) is set, the other stays null
      owner.host.report(new HeadsetCondition(owner.micMode ? null : Boolean.valueOf(owner.connected), owner.micMode ? Boolean
               .valueOf(owner.connected) : null));
   }
}
