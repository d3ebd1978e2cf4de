/*
 * Flattens a map from setting class to a priority-ordered list of settings into display rows. The
 * first entry of each list is applied, later entries are overridden, and an empty list yields one
 * transitioning row. getView then picks a layout for each status. Applied rows also show the value
 * currently read from the device, through a fresh instance of the setting class, and the original
 * value from the second map.
 */
package com.ralsanex.proference.ui.whatsup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.AbstractSetting;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveSettingsAdapter extends ArrayAdapter
{
   /**
    * Rows are built once in the constructor. The superclass gets no objects, so getCount is
    * overridden to use this list.
    */
   private final List rows = new LinkedList();
   final LiveSettings settings;
   private final Map originalSettings;

   public LiveSettingsAdapter(LiveSettings settings, Context context, Map liveSettings, Map originalSettings)
   {
      // Resource id 0 is passed because getView inflates its own layouts.
      super(context, 0);
      this.settings = settings;
      this.originalSettings = originalSettings;

      // Iterate settings
      Set settingTypes = liveSettings.keySet();
      // Row order follows the map's key iteration order, so the groups appear in whatever order
      // that map gives.
      for (final Iterator iterator = settingTypes.iterator(); iterator.hasNext();)
      {
         Class clazz = (Class) iterator.next();
         List priorities = (List) liveSettings.get(clazz);
         if (priorities.size() > 0)
         {
            // The top one is active, the others are overridden
            AbstractSetting active = (AbstractSetting) priorities.get(0);
            rows.add(new SettingRow(settings, SettingStatus.APPLIED, active));

            // Example: a list of three settings gives one APPLIED row, then two OVERRIDDEN rows in
            // list order.
            for (int i = 1; i < priorities.size(); i++)
            {
               AbstractSetting item = (AbstractSetting) priorities.get(i);
               rows.add(new SettingRow(settings, SettingStatus.OVERRIDDEN, item));
            }
         }
         else
         {
            // Should be transitioning
            rows.add(new SettingRow(settings, SettingStatus.TRANSITIONING, null));
         }
      }
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent)
   {
      // Each call inflates a new view, and convertView is not reused.
      SettingRow row = (SettingRow) rows.get(position);
      View view;
      switch (row.status)
      {
         case APPLIED:
            view = View.inflate(getContext(), R.layout.live_settings_active, null);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(row.setting.getIconId());
            ((TextView) view.findViewById(R.id.settingTypeTxt)).setText(row.setting.getClass().getSimpleName());
            ((TextView) view.findViewById(R.id.settingValueTxt)).setText(ProferenceUtils.truncate(row.setting.getValueText(),
                  30));
            ((TextView) view.findViewById(R.id.settingRuleTxt)).setText(row.setting.getLabel() + " ("
                  + row.setting.getPriority() + ")");
            TextView currentView = ((TextView) view.findViewById(R.id.currentTxt));
            try
            {
               // Needs a public no-argument constructor on the setting class. Any failure while
               // creating or reading it is logged and leaves the current text as the layout
               // defines it. The original value is then looked up by the same class in
               // originalSettings.
               AbstractSetting current = (AbstractSetting) row.setting.getClass().newInstance();
                  current.setValue(current.readValue(this.getContext()));
                  currentView.setText(current.getValueText());
            }
            catch (Exception e)
            {
               ProferenceLog.logThrowable("Could not determine current", e);
            }
            ((TextView) view.findViewById(R.id.origTxt)).setText(ProferenceUtils.truncate(((AbstractSetting) originalSettings
                  .get(row.setting.getClass())).getValueText(), 30));
            break;
         case OVERRIDDEN:
            view = View.inflate(getContext(), R.layout.live_settings_overruled, null);
            ((TextView) view.findViewById(R.id.settingValueTxt)).setText(ProferenceUtils
                  .truncate(row.setting.getValueText(), 30));
            ((TextView) view.findViewById(R.id.settingRuleTxt)).setText(row.setting.getLabel() + " ("
                  + row.setting.getPriority() + ")");
            break;
         // Transitioning rows carry a null setting, so they reuse the overridden layout with blank
         // text and must not touch row.setting.
         case TRANSITIONING:
            view = View.inflate(getContext(), R.layout.live_settings_overruled, null);
            ((TextView) view.findViewById(R.id.settingValueTxt)).setText("");
            ((TextView) view.findViewById(R.id.settingRuleTxt)).setText("");
            break;
         default:
            // Unreachable as long as every enum constant has a case.
            throw new IllegalStateException();
      }
      return view;
   }

   @Override
   public final int getCount()
   {
      return rows.size();
   }
}
