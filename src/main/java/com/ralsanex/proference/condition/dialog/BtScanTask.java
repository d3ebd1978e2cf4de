/*
 * Supplies the Bluetooth side of a device scan. Bonded devices are listed first, then devices
 * reported by discovery broadcasts are published one by one as progress. The found set holds every
 * device already shown, so a bonded device seen again by discovery is skipped. scanNearby
 * registers a receiver, blocks the calling thread until discovery finishes or 30 seconds pass, and
 * unregisters the receiver in every case. Each list item keeps the BluetoothDevice as its value
 * and shows its name, or its address when the name is null.
 */
package com.ralsanex.proference.condition.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralsanex.proference.ProferenceLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lists the bonded Bluetooth devices, then those found by discovery (up to 30 seconds); each item's
 * value is the BluetoothDevice.
 */
final class BtScanTask extends ScanTask
{
   private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
   /** Devices already listed, so each shows once. */
   private final Set found = new HashSet();
   /**
    * Counts down once, when discovery finishes. A latch cannot be reset, so a second scanNearby on
    * the same task would not wait.
    */
   private final CountDownLatch finished = new CountDownLatch(1);

   BtScanTask(Context ctx, ArrayAdapter adapter, View progressPanel)
   {
      super(ctx, adapter, progressPanel);
   }

   @Override
   boolean isEnabled()
   {
      return bluetoothAdapter.isEnabled();
   }

   @Override
   boolean isDiscovering()
   {
      return bluetoothAdapter.isDiscovering();
   }

   @Override
   boolean startDiscovery()
   {
      return bluetoothAdapter.startDiscovery();
   }

   @Override
   boolean stopDiscovery()
   {
      return bluetoothAdapter.cancelDiscovery();
   }

   @Override
   Object[] getBondedDevices()
   {
      Set bonded = bluetoothAdapter.getBondedDevices();
      // Seeds the set before discovery runs, which keeps bonded devices from appearing twice.
      found.addAll(bonded);
      return bonded.toArray();
   }

   @Override
   void scanNearby()
   {
      BroadcastReceiver receiver = new BroadcastReceiver()
      {
         @Override
         public void onReceive(Context c, Intent intent)
         {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
            {
               BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
               // add returns false for a device already in the set, so repeated broadcasts for one
               // device are dropped.
               if (found.add(device))
                  publishProgress(new LoadingStatus[] { new LoadingStatus(LoadingState.LOADING_NEARBY, device) });
            } else
               finished.countDown();
         }
      };
      IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
      context.registerReceiver(receiver, filter);
      try
      {
         // The result of await is ignored, so a timeout ends the scan the same way as the finished
         // broadcast.
         finished.await(30, TimeUnit.SECONDS);
      } catch (InterruptedException e)
      {
         ProferenceLog.debug("BT device scan interrupted");
      } finally
      {
         context.unregisterReceiver(receiver);
      }
   }

   @Override
   ListItem toItem(final Object obj)
   {
      return new ListItem(this, obj)
      {
         @Override
         String getLabel()
         {
            BluetoothDevice device = (BluetoothDevice) obj;
            return device.getName() != null ? device.getName() : device.getAddress();
         }
      };
   }
}
