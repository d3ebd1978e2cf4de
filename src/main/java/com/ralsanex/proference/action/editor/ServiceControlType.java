/*
 * Builds the dialog for a ServiceControlAction. It has a package field that autocompletes from
 * installed packages declaring services, a service field whose suggestions are rebuilt on focus,
 * two behaviour spinners from the layout, and OK and Check buttons. The installed-package list is
 * fetched once here and shared with the focus listener, so packages installed while the dialog is
 * open are not offered. The OK listener builds the action; handleDialogAction empties both text
 * fields.
 */
package com.ralsanex.proference.action.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ServiceControlAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.util.LinkedList;
import java.util.List;

public final class ServiceControlType extends SettingConfigurator {
/**
 * The id is taken from the registry when the class is initialised, so its value depends on the
 * order in which configurator classes load.
 */
private static final int typeId = ConfiguratorRegistry.nextId();

public ServiceControlType() {
    super(typeId, ServiceControlAction.class);
}

@Override
public Dialog createDialog(int which, final Context context) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setTitle(context.getString(R.string.start_svc_title));
    final View layout = LayoutInflater.from(context).inflate(R.layout.start_service_parameters, null, false);
    builder.setView(layout);
    final AutoCompleteTextView packageTxt = (AutoCompleteTextView) layout.findViewById(R.id.packageTxt);
    final List<String> packNames = new LinkedList<String>();
    // GET_SERVICES fills each package's services array; a package that declares none leaves it
    // null, which is what the filter below tests.
    final List<PackageInfo> allPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
    for (PackageInfo pack : allPackages) {
        // Packages without services are left out of the suggestions, but the full list, including
        // them, still goes to the focus listener.
        if (pack.services != null) {
            packNames.add(pack.packageName);
        }
    }
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, packNames);
    packageTxt.setAdapter(adapter);

    final AutoCompleteTextView serviceTxt = (AutoCompleteTextView) layout.findViewById(R.id.classTxt);
    // Suggestions are rebuilt on focus rather than on each keystroke, so they follow whatever
    // package text is present when the user enters the service field.
    serviceTxt.setOnFocusChangeListener(new ServiceFocusListener(this, packageTxt, allPackages, context, serviceTxt));

    builder.setPositiveButton(context.getString(R.string.ok), new ServiceStartClickListener(this, layout, packageTxt, serviceTxt));
    // The Check listener has an empty onClick, so pressing it only closes the dialog, as
    // AlertDialog buttons do by default.
    builder.setNeutralButton(context.getString(R.string.check), new ServiceNeutralClickListener(this));

    return builder.create();
}

/**
 * Both fields are found on the dialog and emptied; the spinner selections are left as they were.
 */
@Override
public void handleDialogAction(int result, ActionHandler host, Dialog dialog, Context context, Rule rule) {
    ((AutoCompleteTextView) dialog.findViewById(R.id.packageTxt)).setText("");
    ((AutoCompleteTextView) dialog.findViewById(R.id.classTxt)).setText("");
}

@Override
public int getIconId() {
	return R.drawable.run_service;
}

@Override
public CharSequence describe(Context context) {
	return context.getString(R.string.svcctrl_title);
}
}
