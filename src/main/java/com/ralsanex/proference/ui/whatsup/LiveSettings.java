/*
 * Shows, for each setting type, which setting is applied and which are overridden, using the live
 * and original settings from SettingManager. The list is built in onCreate and rebuilt on every
 * resume. It is also rebuilt on each config-change broadcast received while resumed, each time by
 * replacing the adapter.
 */
package com.ralsanex.proference.ui.whatsup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.SettingManager;

public class LiveSettings extends Activity
{
   private final BroadcastReceiver receiver = new LiveSettingsReceiver(this);

   private ListView listView;

   @Override
   protected void onPause()
   {
      super.onPause();
      // Must mirror the registration in onResume, because unregistering a receiver that is not
      // registered throws.
      unregisterReceiver(receiver);
      ProferenceLog.debug("LiveSettings paused");

   }

   @Override
   protected void onResume()
   {
      super.onResume();
      registerReceiver(receiver, new IntentFilter("profCom_CONFIG_CHANGE"));
      loadSettings();
      ProferenceLog.debug("LiveSettings resumed");
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      listView = new ListView(this);
      this.setContentView(listView);
      loadSettings();
   }

   final void loadSettings()
   {
      listView.setAdapter(new LiveSettingsAdapter(this, this, SettingManager.getSettings(), SettingManager
            .getOriginalSettings()));
   }
}
