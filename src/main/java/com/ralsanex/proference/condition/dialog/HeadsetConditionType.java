package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Configurator for a headset condition, shown as two dialogs in sequence: first jack-versus-mic,
 * then connected-versus-not.
 */
public final class HeadsetConditionType extends SettingConfigurator
{

   @Override
   public final int getIconId()
   {
      return R.drawable.headset;
   }
   /**
    * Both ids come from the registry counter, so typeId and connectedDialogId are always distinct
    * values.
    */
   private final static int typeId = ConfiguratorRegistry.nextId();
   static final int connectedDialogId;
   boolean micMode;
   boolean connected;

   public HeadsetConditionType()
   {
      super(typeId, HeadsetCondition.class);
      // Defaults to connected, matching the preselected first choice in the second dialog.
      connected = true;
   }

   @Override
   public final CharSequence describe(Context context)
   {
      return context.getString(R.string.headset_title);
   }

   @Override
   public final Dialog createDialog(int dialogId, Context context)
   {
      // The first dialog is shown for typeId; every other id, in practice connectedDialogId, gets the
      // connection dialog.
      if (dialogId == typeId)
      {
         // A new dialog pair shows the first choices preselected, so the choice starts from them
         micMode = false;
         connected = true;
         // A 'radio button' dialog is used to select between headset jack or headset mic
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(context.getString(R.string.headset_help));
         builder.setIcon(R.drawable.headset);
         // Index 0 is preselected, matching micMode false.
         builder.setSingleChoiceItems(new String[]
                  {
                           context.getString(R.string.headset_ears), context.getString(R.string.headset_mic)
                  }, 0, new HeadsetModeListener(this));
         // OK chains to the second dialog instead of creating the setting.
         builder.setPositiveButton(context.getString(R.string.ok), new HeadsetModeOkListener(this));
         return builder.create();
      } else
      {
         // A 'radio button' dialog is used to select whether the headset is connected or not
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(context.getString(R.string.headset_connected_title));
         builder.setIcon(R.drawable.headset);
         // Index 0 means connected and index 1 means not connected, which HeadsetConnectedListener
         // relies on.
         builder.setSingleChoiceItems(new String[]
                  {
                           context.getString(R.string.headset_connected),
                           context.getString(R.string.headset_not_connected)
                  }, 0, new HeadsetConnectedListener(this));
         builder.setPositiveButton(context.getString(R.string.ok), new HeadsetConfirmListener(this));
         return builder.create();
      }
   }

   static
   {
      connectedDialogId = ConfiguratorRegistry.nextId();
   }
}
