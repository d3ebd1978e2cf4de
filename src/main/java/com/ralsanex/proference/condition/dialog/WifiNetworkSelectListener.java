package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;

final class WifiNetworkSelectListener
        implements DialogInterface.OnClickListener
{
   final InRangeWifiConditionType owner;
   private final Spinner        spinner;

   WifiNetworkSelectListener(InRangeWifiConditionType inrangewificonditiontype, Spinner spinner1)
   {
      owner = inrangewificonditiontype;
      spinner = spinner1;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      int j = spinner.getSelectedItemPosition();
      // An empty adapter means no "any" row yet, so nothing is created.
      if (-1 != j && owner.adapter.getCount() > 0)
      {
         if (owner.connected)
            owner.host.report(new WifiConnectedCondition(j == 0 ? null : ((ListItem) owner.adapter.getItem(j)).getLabel(), j == 0));
         else if (j == 0)
            owner.host.report(new InRangeWifiCondition(null, true));
         else
            owner.host.report(new InRangeWifiCondition(((ListItem) owner.adapter.getItem(j)).getLabel(), false));
      }
   }
}
