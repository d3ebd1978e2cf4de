package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the launcher-activity query off the UI thread, then hands the sorted results to the adapter
 * on the UI thread.
 */
final class ActivityLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object params[])
    {
        // Matches MAIN plus LAUNCHER, so the list shows only apps that have a launcher entry.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager pm = context.getPackageManager();
        
        ResolveInfo res;
        // Fills the shared list from the background thread; the adapter only gets entries in
        // onPostExecute.
        for(Iterator iterator = pm.queryIntentActivities(intent, 0).iterator(); iterator.hasNext(); items.add(res))
            res = (ResolveInfo)iterator.next();
        
        return null;
    }

    protected final void onPostExecute(Object result)
    {
        // The sort happens before the adapter is filled, so the adapter and the shared list end up
        // in the same order.
        Collections.sort(items, new ResolveInfoLabelComparator(this, context));
        for(Iterator iterator = items.iterator(); iterator.hasNext(); adapter.add((ResolveInfo)iterator.next()));
    }
    final StartActivityType owner;
    private final ArrayAdapter adapter;
    private final Context context;
    private final List items;

    ActivityLoadTask(StartActivityType type, Context context1, List list, ArrayAdapter arrayadapter)
    {
        super();
        owner = type;
        context = context1;
        items = list;
        adapter = arrayadapter;
    }
}
