/*
 * Feeds a ScanTask list with Wifi network names in two stages. getBondedDevices seeds the shared
 * found set with configured networks, and startDiscovery registers for scan results and asks for a
 * scan. scanNearby then blocks until the first result broadcast or the timeout and publishes each
 * SSID not yet in found, and stopDiscovery unregisters the receiver. stopDiscovery only works
 * after startDiscovery, since unregistering a receiver that was never registered throws.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lists the configured Wifi networks, then those a scan finds (up to 15 seconds); each item is a
 * dequoted SSID.
 */
final class WifiScanTask extends ScanTask
{
   private final WifiManager wifiManager;
   /** SSIDs already listed, so each shows once. */
   private final Set found = new LinkedHashSet();
   /**
    * Counts down once: the first results broadcast releases scanNearby and later ones change
    * nothing. It is never reset, so a second wait on the same task returns at once.
    */
   private final CountDownLatch finished = new CountDownLatch(1);
   private final BroadcastReceiver receiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context c, Intent intent)
      {
         finished.countDown();
      }
   };

   WifiScanTask(Context ctx, ArrayAdapter adapter, View progressPanel)
   {
      super(ctx, adapter, progressPanel);
      wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
   }

   @Override
   boolean isEnabled()
   {
      return wifiManager.isWifiEnabled();
   }

   @Override
   boolean isDiscovering()
   {
      return false;
   }

   @Override
   boolean startDiscovery()
   {
      // Registering before startScan means a results broadcast that arrives quickly is not missed.
      context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
      return wifiManager.startScan();
   }

   @Override
   boolean stopDiscovery()
   {
      context.unregisterReceiver(receiver);
      return true;
   }

   @Override
   Object[] getBondedDevices()
   {
      for (WifiConfiguration configuration : wifiManager.getConfiguredNetworks())
         found.add(ProferenceUtils.dequote(configuration.SSID));
      return found.toArray();
   }

   @Override
   void scanNearby()
   {
      try
      {
         // The timeout result is ignored, so after 15 seconds the list is read anyway from
         // whatever results the manager holds then.
         finished.await(15, TimeUnit.SECONDS);
      } catch (InterruptedException e)
      {
         ProferenceLog.debug("Wifi scan interrupted");
      }
      for (ScanResult result : wifiManager.getScanResults())
      {
         String ssid = ProferenceUtils.dequote(result.SSID);
         // Both sources pass through the same dequote, so a configured network that is also in
         // range fails add and is shown once.
         if (found.add(ssid))
            publishProgress(new LoadingStatus[] { new LoadingStatus(LoadingState.LOADING_NEARBY, ssid) });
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
            return (String) obj;
         }
      };
   }
}
