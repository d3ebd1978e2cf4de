/*
 * Provides a picker for launcher activities. createDialog only inflates the list layout.
 * handleDialogAction then connects one shared ResolveInfo list to the adapter, the background load
 * task and the click listener, starting the load before attaching the adapter. A tapped row
 * becomes a StartActivityAction for the host, carrying the close-after checkbox state.
 */
package com.ralsanex.proference.action.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.util.LinkedList;
import java.util.List;

public final class StartActivityType extends SettingConfigurator {
private static final int typeId = ConfiguratorRegistry.nextId();

public StartActivityType() {
    super(typeId, StartActivityAction.class);
}

@Override
public Dialog createDialog(int which, Context context) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(context.getString(R.string.activity_help));
    final View layout = LayoutInflater.from(context).inflate(R.layout.select_activity_dialog, null, false);
    builder.setView(layout);
    return builder.create();
}

@Override
public void handleDialogAction(int result, ActionHandler host, Dialog dialog, Context context, Rule rule) {
    final List<ResolveInfo> activities = new LinkedList<ResolveInfo>();
    // The adapter gets an empty list for its count and the shared list for drawing; the load task
    // fills and sorts the shared list, then copies it into the adapter, which keeps both in step.
    final ActivityListAdapter adapter = new ActivityListAdapter(this, context, new LinkedList<ResolveInfo>(), context, activities);
    
    // Starting the load before the adapter is attached still works, because rows reach the adapter
    // only in onPostExecute, which runs on the UI thread.
    new ActivityLoadTask(this, context, activities, adapter).execute(new Void[0]);

    final ListView listView = (ListView) dialog.findViewById(R.id.activityList);
    final CheckBox closeAfterCheckBox = (CheckBox) dialog.findViewById(R.id.closeAfterChk);
    listView.setAdapter(adapter);
    // Each call builds a fresh list, task and listener, so activities are reloaded every time; the
    // listener indexes the same shared list the adapter draws from.
    listView.setOnItemClickListener(new ActivityClickListener(this, activities, context, host, closeAfterCheckBox, dialog));
}

@Override
public int getIconId() {
	return R.drawable.run_activity;
}

@Override
public CharSequence describe(Context context) {
	return context.getString(R.string.activity_title);
}
}
