/*
 * Refreshes the live settings list when a config-change broadcast has noSvcRestart set to true.
 * Other intents, including ones without that extra, are ignored.
 */
package com.ralsanex.proference.ui.whatsup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

final class LiveSettingsReceiver extends BroadcastReceiver
{
   final LiveSettings settings;

   LiveSettingsReceiver(LiveSettings settings)
   {
      this.settings = settings;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      boolean configChanged = intent.getBooleanExtra("noSvcRestart", false);
      if (configChanged)
      {
         settings.loadSettings();
         ProferenceLog.debug("Updating event log");
      }
   }
}
