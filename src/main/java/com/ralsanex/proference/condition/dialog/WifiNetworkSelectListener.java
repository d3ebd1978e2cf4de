/*
 * Turns the OK press of the Wifi network dialog into a condition for the owner's host. Position 0
 * means any network, and any other position reports the item's label as the network name.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;

final class WifiNetworkSelectListener
        implements DialogInterface.OnClickListener
{
   final InRangeWifiConditionType owner;
   private final Spinner        spinner;

   WifiNetworkSelectListener(InRangeWifiConditionType owner, Spinner spinner)
   {
      this.owner = owner;
      this.spinner = spinner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      int position = spinner.getSelectedItemPosition();
      // Nothing is reported without a valid selection or when the adapter is empty. For example,
      // position 0 with the connected flag set reports WifiConnectedCondition(null, true).
      if (AdapterView.INVALID_POSITION != position && owner.adapter.getCount() > 0)
      {
         if (owner.connected)
            owner.host.report(new WifiConnectedCondition(position == 0 ? null : ((ListItem) owner.adapter.getItem(position)).getLabel(), position == 0));
         else if (position == 0)
            owner.host.report(new InRangeWifiCondition(null, true));
         else
            owner.host.report(new InRangeWifiCondition(((ListItem) owner.adapter.getItem(position)).getLabel(), false));
      }
   }
}
