/*
 * Forwards config-change broadcasts to the event log, reloading it only when the intent carries
 * noSvcRestart set to true. A missing extra defaults to false, so the broadcast is ignored.
 */
package com.ralsanex.proference.ui.whatsup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

final class EventLogReceiver extends BroadcastReceiver
{
   final EventLog eventLog;

   EventLogReceiver(EventLog eventLog)
   {
      this.eventLog = eventLog;
   }

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      boolean configChanged = intent.getBooleanExtra("noSvcRestart", false);
      if (configChanged)
      {
         eventLog.loadEvents();
         ProferenceLog.debug("Updating event log");
      }
   }
}
