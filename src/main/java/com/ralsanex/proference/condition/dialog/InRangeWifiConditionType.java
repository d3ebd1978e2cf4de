/*
 * Configures both Wifi conditions with one network dialog; the connected flag chooses
 * WifiConnectedCondition or InRangeWifiCondition, along with the icon and title. createDialog
 * builds a spinner on a new adapter and stores it in the adapter field. WifiNetworkSelectListener
 * reads that field when OK is pressed. handleDialogAction starts a WifiScanTask on the same field,
 * so it must follow the createDialog call for the dialog being shown.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.RuleOption;
import com.ralsanex.proference.ui.SettingConfigurator;

public class InRangeWifiConditionType extends SettingConfigurator
        implements RuleOption
{

   @Override
   public final int getIconId()
   {
      return connected ? R.drawable.wifi_connected : R.drawable.wifi_nearby;
   }
   private final static int typeId = ConfiguratorRegistry.nextId();
   ArrayAdapter adapter;
   private final Handler        handler;
   /**
    * Set for the Wifi connected condition (WifiConnectedConditionEditor), which uses the same
    * network dialog.
    */
   final boolean connected;

   public InRangeWifiConditionType()
   {
      this(false);
   }

   InRangeWifiConditionType(boolean connected)
   {
      // The in-range type shares the static typeId. Each connected instance draws a fresh registry
      // id, so two connected instances never share one.
      super(connected ? ConfiguratorRegistry.nextId() : typeId,
               connected ? WifiConnectedCondition.class : InRangeWifiCondition.class);
      handler = new Handler();
      this.connected = connected;
   }

   @Override
   public final Dialog createDialog(int dialogId, Context context)
   {
      // Each dialog gets a new adapter, and the field is shared with the OK listener, which reads
      // it at click time.
      adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.wifi_inrange_help));
      builder.setIcon(R.drawable.wifi_nearby);
      View dialogView = LayoutInflater.from(context).inflate(R.layout.simple_spinner, null);
      Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner);
      spinner.setAdapter(adapter);
      builder.setView(dialogView);
      builder.setPositiveButton("OK", new WifiNetworkSelectListener(this, spinner));
      return builder.create();
   }

   @Override
   public final void handleDialogAction(int dialogId, ActionHandler actionHandler, Dialog dialog, Context context,
            Rule rule)
   {
      // The scan is given the adapter field, so it fills the list of whichever dialog createDialog
      // built most recently.
      View view = dialog.findViewById(R.id.progPnl);
      (new WifiScanTask(context, adapter, view)).execute(new Void[0]);
   }

   @Override
   public final CharSequence describe(Context context)
   {
      return context.getString(connected ? R.string.wificonn_title : R.string.wifi_inrange_title);
   }
}
