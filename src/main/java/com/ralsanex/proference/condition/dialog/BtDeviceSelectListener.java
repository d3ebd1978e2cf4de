/*
 * Turns the OK press of the Bluetooth device dialog into a condition reported to the owner's host.
 * The owner's connected flag picks BluetoothConnectedCondition or InRangeBtCondition, built either
 * for any device or for the selected device's name and address.
 */
package com.ralsanex.proference.condition.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.condition.InRangeBtCondition;

final class BtDeviceSelectListener implements DialogInterface.OnClickListener
{
   final InRangeBtConditionType owner;
   private final Spinner        spinner;

   BtDeviceSelectListener(InRangeBtConditionType owner, Spinner spinner)
   {
      this.owner = owner;
      this.spinner = spinner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which)
   {
      int position = spinner.getSelectedItemPosition();
      if (AdapterView.INVALID_POSITION != position)
      {
         // Position 0 holds the any-device item, whose getValue throws, so it is reported with
         // null name and address and the any flag true.
         if (position == 0)
         {
            owner.host.report(owner.connected ? new BluetoothConnectedCondition(null, null, true)
                     : new InRangeBtCondition(null, null, true));
         } else
         {
            BluetoothDevice device = (BluetoothDevice) ((ListItem) owner.adapter.getItem(position)).getValue();
            // When the item's value is null, no condition is reported.
            if (device != null)
               owner.host.report(owner.connected
                        ? new BluetoothConnectedCondition(device.getName(), device.getAddress(), false)
                        : new InRangeBtCondition(device.getName(), device.getAddress(), false));
         }
      }
   }
}
