/*
 * Background scan that fills a spinner adapter. The constructor clears the adapter and puts the
 * any-device item at position 0. onPreExecute shows the progress panel. doInBackground publishes
 * each bonded device, then a nearby status while scanNearby runs. onProgressUpdate adds items and
 * updates the status text on the UI thread, and onPostExecute hides the panel. Subclasses supply
 * the radio-specific steps and the toItem conversion.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsanex.proference.R;

@SuppressWarnings("rawtypes")
abstract public class ScanTask extends AsyncTask
{
   protected final ArrayAdapter adapter;
   protected final Context       context;
   protected final View          progressPanel;
   protected TextView            statusText;

   @SuppressWarnings("unchecked")
   @Override
   protected Object doInBackground(Object[] params)
   {
      // With the radio disabled nothing is published, so the adapter keeps only the any-device
      // item.
      if (isEnabled())
      {
         boolean wasDiscovering = isDiscovering();
         // Discovery is stopped at the end only if this task started it, so a discovery already
         // running is left running.
         boolean mustStopAfterScanning = !wasDiscovering;
         if (mustStopAfterScanning)
            startDiscovery();
         Object[] bonded = getBondedDevices();
         for (Object element : bonded)
         {
            publishProgress(new LoadingStatus[]
                     {
                              new LoadingStatus(LoadingState.LOADING_BONDED, element)
                     });
         }

         publishProgress(new LoadingStatus[]
                  {
                           new LoadingStatus(LoadingState.LOADING_NEARBY)
                  });
         scanNearby();
         if (mustStopAfterScanning)
            stopDiscovery();
      }
      return null;
   }

   abstract void scanNearby();

   abstract boolean isEnabled();

   abstract boolean isDiscovering();

   abstract boolean startDiscovery();

   abstract boolean stopDiscovery();

   abstract Object[] getBondedDevices();

   @Override
   protected void onPostExecute(Object obj)
   {
      progressPanel.setVisibility(View.GONE);
   }

   @SuppressWarnings("unchecked")
   @Override
   protected void onProgressUpdate(Object[] progress)
   {
      LoadingStatus[] statuses = (LoadingStatus[]) progress;

      for (LoadingStatus element : statuses)
      {
         // Only statuses that carry a value add an item; the nearby status carries none and only
         // changes the message.
         if (element.value != null)
            adapter.add(toItem(element.value));
         if (element.state == LoadingState.LOADING_BONDED)
            statusText.setText(R.string.bt_bonded_devices_loading);
         else
            statusText.setText(R.string.bt_nearby_devices_loading);
      }

   }

   abstract ListItem toItem(Object obj);

   public ScanTask(Context ctx, ArrayAdapter adapter, View progressPanel)
   {
      context = ctx;
      this.adapter = adapter;
      this.progressPanel = progressPanel;
      // Clearing first keeps the any-device item at position 0 even when the same adapter is
      // scanned again, which the select listeners rely on.
      adapter.clear();
      adapter.add(new AnyDeviceItem(this, ctx.getString(R.string.any)));
   }

   @Override
   protected final void onPreExecute()
   {
      // statusText is assigned here, on the UI thread before doInBackground starts, and
      // onProgressUpdate depends on it being set.
      statusText = (TextView) progressPanel.findViewById(R.id.msg);
      progressPanel.setVisibility(View.VISIBLE);
      ((ProgressBar) progressPanel.findViewById(R.id.progressBar)).setIndeterminate(true);
      statusText.setText(R.string.bt_bonded_devices_loading);
   }
}
