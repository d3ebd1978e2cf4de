/*
 * Configures both Bluetooth conditions with one device dialog; the connected flag chooses the
 * condition class, icon and title. createDialog builds a spinner on a new adapter and keeps it in
 * the adapter field, which BtDeviceSelectListener reads when OK is pressed. handleDialogAction
 * then starts a BtScanTask, which fills the spinner's adapter with the any-device item followed by
 * the devices it finds. createDialog must therefore run before the OK listener reads the adapter
 * field.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.condition.InRangeBtCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class InRangeBtConditionType extends SettingConfigurator
{

   @Override
   public final int getIconId()
   {
      return connected ? R.drawable.bluetooth : R.drawable.bt_nearby;
   }
   private final static int typeId = ConfiguratorRegistry.nextId();
   ArrayAdapter adapter;
   /**
    * Set for the Bluetooth connected condition, which uses the same device dialog.
    */
   final boolean connected;

   public InRangeBtConditionType()
   {
      this(false);
   }

   public InRangeBtConditionType(boolean connected)
   {
      // The in-range type uses the static typeId. Each connected instance takes a new id from the
      // registry, so two connected instances get different ids.
      super(connected ? ConfiguratorRegistry.nextId() : typeId,
               connected ? BluetoothConnectedCondition.class : InRangeBtCondition.class);
      this.connected = connected;
   }

   @Override
   public final Dialog createDialog(int dialogId, Context context)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.bt_inrange_help));
      builder.setIcon(R.drawable.bt_nearby);
      View dialogView = LayoutInflater.from(context).inflate(R.layout.simple_spinner, null);
      final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner);
      // This field is replaced on each createDialog call, and the OK listener reads it at click
      // time.
      adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      builder.setView(dialogView);
      builder.setPositiveButton(context.getString(R.string.ok), new BtDeviceSelectListener(this, spinner));
      return builder.create();
   }

   @Override
   public final void handleDialogAction(int dialogId, ActionHandler actionHandler, Dialog dialog, Context context,
            Rule rule)
   {
      // The adapter is taken from this dialog's own spinner, so the scan fills the list this
      // dialog shows.
      ArrayAdapter spinnerAdapter = (ArrayAdapter) ((Spinner) dialog.findViewById(R.id.spinner)).getAdapter();
      View progressPanel = dialog.findViewById(R.id.progPnl);
      (new BtScanTask(context, spinnerAdapter, progressPanel)).execute(new Void[0]);
   }

   @Override
   public final CharSequence describe(Context context)
   {
      return context.getString(connected ? R.string.bt_connected_title : R.string.bt_inrange_title);
   }
}
