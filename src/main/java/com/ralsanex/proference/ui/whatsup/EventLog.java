/*
 * Lists the stored event history and reloads it whenever a config-change broadcast with
 * noSvcRestart set to true arrives while the activity is in the foreground. The receiver is
 * registered in onResume and unregistered in onPause, so those two calls must stay paired. The
 * options menu's single item clears the history and then reloads the now empty list.
 */
package com.ralsanex.proference.ui.whatsup;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.service.EventHistory;

import java.util.List;

public class EventLog extends ListActivity
{
   /**
    * Reloads the event list when a config change broadcast arrives.
    */
   private BroadcastReceiver receiver = new EventLogReceiver(this);

   final void loadEvents()
   {
      List events = EventHistory.loadEvents();
      // The same list is passed both as the adapter's backing objects and as the entries it
      // actually reads rows from.
      this.setListAdapter(new EventLogAdapter(this, this, events, events));
      this.getListView().setDividerHeight(3);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      menu.clear();
      menu.add(0, 0, Menu.NONE, R.string.clear).setIcon(android.R.drawable.ic_menu_delete);
      return true;
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item)
   {
      EventHistory.clearEvents();
      loadEvents();
      return true;
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      unregisterReceiver(receiver);
      ProferenceLog.debug("Event log paused");

   }

   @Override
   protected void onResume()
   {
      super.onResume();
      registerReceiver(receiver, new IntentFilter("profCom_CONFIG_CHANGE"));
      loadEvents();
      ProferenceLog.debug("Event log resumed");
   }
}
