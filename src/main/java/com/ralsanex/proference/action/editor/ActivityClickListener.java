/*
 * Turns a tap on a launcher-activity row into a StartActivityAction, applies it to the host, and
 * closes the picker dialog. The row position indexes the same shared ResolveInfo list that the
 * adapter draws from. The close-after checkbox is read when the row is tapped, so the action
 * carries whatever state the box has at that moment.
 */
package com.ralsanex.proference.action.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.ui.ActionHandler;

import java.util.List;

final class ActivityClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ActivityClickListener(StartActivityType owner, List activities, Context context, ActionHandler host, CheckBox closeAfterCheckBox, Dialog dialog)
    {
        this.owner = owner;
        this.activities = activities;
        this.context = context;
        this.host = host;
        this.closeAfterCheckBox = closeAfterCheckBox;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position matches this list only because the load task sorts the list before copying
        // it into the adapter, which keeps row order and list order the same.
        ResolveInfo resolveinfo = (ResolveInfo)activities.get(position);
        String activityName = resolveinfo.activityInfo.name;
        String packageName = resolveinfo.activityInfo.packageName;
        // The label is loaded from the package manager again here rather than cached, so it is the
        // same text the row displays.
        String label = resolveinfo.loadLabel(context.getPackageManager()).toString();
        host.apply(new StartActivityAction(packageName, activityName, label, closeAfterCheckBox.isChecked()));
        // Dismissing right after applying means one tap picks exactly one activity.
        dialog.dismiss();
    }
    final StartActivityType owner;
    private final List activities;
    private final ActionHandler host;
    private final CheckBox closeAfterCheckBox;
    private final Dialog dialog;
    private final Context context;
}
