/*
 * Handles a plugin's query request: it requires the activity extra, logs the requested activity
 * and broadcasts "profCom_STATE_CHANGE" with "changed" set to "plugin" for other receivers.
 */
package com.ralsanex.proference.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

public class QueryReceiver extends BroadcastReceiver
{
   @Override
   public void onReceive(final Context context, final Intent intent)
   {
      // An intent without this extra throws before any broadcast is sent.
      if (!intent.hasExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"))
      {
         throw new IllegalArgumentException();
      }
      ProferenceLog.error("Plugin requesting query for activity " + intent.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"));
      context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "plugin"));
   }
}
