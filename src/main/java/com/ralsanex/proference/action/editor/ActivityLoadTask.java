/*
 * Asks the package manager, off the UI thread, for every activity that answers a launcher MAIN
 * intent. On the UI thread it then sorts the results by label and pushes them into the adapter.
 * The items list is filled in doInBackground and read in onPostExecute, and other classes index
 * the same list by row position.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

final class ActivityLoadTask extends AsyncTask
{

    protected final Object doInBackground(Object params[])
    {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        
        // Results are appended to the shared list rather than returned, so the task's result is
        // always null.
        for(ResolveInfo res : pm.queryIntentActivities(intent, 0))
            items.add(res);
        
        return null;
    }

    protected final void onPostExecute(Object result)
    {
        // Sorting before copying keeps the adapter's row order equal to the list order that the
        // adapter and the click listener index by position.
        Collections.sort(items, new ResolveInfoLabelComparator(this, context));
        for(Object res : items)
            adapter.add(res);
    }
    final StartActivityType owner;
    private final ArrayAdapter adapter;
    private final Context context;
    private final List items;

    ActivityLoadTask(StartActivityType type, Context context, List items, ArrayAdapter adapter)
    {
        owner = type;
        this.context = context;
        this.items = items;
        this.adapter = adapter;
    }
}
