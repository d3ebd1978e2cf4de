package com.ralsanex.proference.condition.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.condition.InRangeBtCondition;

final class BtDeviceSelectListener implements DialogInterface.OnClickListener
{
   final InRangeBtConditionType owner;
   private final Spinner        spinner;

   BtDeviceSelectListener(InRangeBtConditionType inrangebtconditiontype, Spinner spinner1)
   {
      owner = inrangebtconditiontype;
      spinner = spinner1;
   }

   @Override
   public final void onClick(android.content.DialogInterface dialoginterface, int i)
   {
      // Position 0 is always the "any" entry that ScanTask adds first; -1 means nothing is
      // selected.
      int j = spinner.getSelectedItemPosition();
      if (-1 != j)
      {
         if (j == 0)
         {
            // Any device: name and address stay null, with the any-flag set.
            owner.host.report(owner.connected ? new BluetoothConnectedCondition(null, null, true)
                     : new InRangeBtCondition(null, null, true));
         } else
         {
            // Positions above 0 hold scanned items whose value is a BluetoothDevice; calling
            // getValue on item 0 would throw.
            BluetoothDevice bluetoothdevice = (BluetoothDevice) ((ListItem) owner.adapter.getItem(j)).getValue();
            if (bluetoothdevice != null)
               owner.host.report(owner.connected
                        ? new BluetoothConnectedCondition(bluetoothdevice.getName(), bluetoothdevice.getAddress(), false)
                        : new InRangeBtCondition(bluetoothdevice.getName(), bluetoothdevice.getAddress(), false));
         }
      }
   }
}
