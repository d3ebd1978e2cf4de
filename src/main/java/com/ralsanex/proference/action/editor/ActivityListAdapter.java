/*
 * Draws each launcher entry as a row showing its label, package name and icon. Rows are read from
 * the separate list passed in as items, while the ArrayAdapter's own backing list only supplies
 * the row count. The two lists must therefore hold the same entries in the same order.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.R;

import java.util.List;

final class ActivityListAdapter extends ArrayAdapter
{
	private final Context context;
	private final List items;
	final StartActivityType owner;

	ActivityListAdapter(StartActivityType type, Context adapterContext, List adapterItems, Context context, List items)
	{
		// A resource id of -1 is never used, because getView is overridden and inflates its own
		// layout.
		super(adapterContext, -1, adapterItems);
		owner = type;
		this.context = context;
		this.items = items;
	}

	public final View getView(int pos, View view, ViewGroup viewgroup)
	{
		// A recycled row view is refilled instead of inflating a new one; each field below is
		// overwritten, so nothing from the old row leaks through.
		if(view == null)
			view = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
		// The entry comes from items, not from getItem, so this list must be at least as long as
		// the adapter's count.
		ResolveInfo res = (ResolveInfo)items.get(pos);
		((TextView)view.findViewById(R.id.name)).setText(res.loadLabel(context.getPackageManager()).toString());
		((TextView)view.findViewById(R.id.pkg)).setText(res.activityInfo.packageName);
		((ImageView)view.findViewById(R.id.icon)).setImageDrawable(res.loadIcon(context.getPackageManager()));
		return view;
	}
}
