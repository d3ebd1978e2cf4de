/*
 * Holds one row of the live settings list, with its status and the setting shown. The setting is
 * null for transitioning rows.
 */
package com.ralsanex.proference.ui.whatsup;

import com.ralsanex.proference.setting.AbstractSetting;

final class SettingRow
{
   final LiveSettings settings;
   SettingStatus status;
   AbstractSetting setting;

   public SettingRow(LiveSettings settings, SettingStatus status, AbstractSetting setting)
   {
      this.settings = settings;
      this.status = status;
      this.setting = setting;
   }
}
