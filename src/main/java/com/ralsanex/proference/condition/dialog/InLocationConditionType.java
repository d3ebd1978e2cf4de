/*
 * Configures the in-location condition. Its dialog lists every Location found in the store through
 * a DescribableListAdapter. Tapping an entry passes the tapped index to LocationSelectListener,
 * which reports an InLocationCondition. The store is queried each time a dialog is created.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.DescribableListAdapter;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.util.List;

public final class InLocationConditionType extends SettingConfigurator
{
   private final static int typeId = ConfiguratorRegistry.nextId();

   public InLocationConditionType()
   {
      super(typeId, InLocationCondition.class);
   }

   @Override
   public final CharSequence describe(Context context)
   {
      return context.getString(R.string.in_loc_title);
   }

   @Override
   public final Dialog createDialog(int dialogId, Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.in_loc_help));
      List list = ProferenceApplication.getStore().findAll(Location.class);
      // The adapter and the listener share one list instance, so a tapped index maps to the
      // Location that was displayed at that index.
      builder.setAdapter(new DescribableListAdapter(context, list), new LocationSelectListener(this, list));
      return builder.create();
   }

   @Override
   public final int getIconId()
   {
      return R.drawable.location;
   }
}
