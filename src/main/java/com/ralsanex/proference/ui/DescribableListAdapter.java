/*
 * Renders a list of ConfigurableIcon items as rows of description text and an optional icon,
 * reusing recycled row views. Each row's icon source depends on the item's origin: a resource id
 * for LOCAL, a loaded drawable for FOREIGN, and no icon otherwise.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;

import java.util.List;

public final class DescribableListAdapter extends ArrayAdapter<ConfigurableIcon> {

    private final LayoutInflater inflater;

    public DescribableListAdapter(Context context, List<ConfigurableIcon> items) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        View view;
        
        if (v == null) {
            // TODO what about 0? white space?
            view = inflater.inflate(R.layout.describable_list_row, null);
        } else {
            view = v;
        }
        
        TextView desc = (TextView)view.findViewById(R.id.desc);
        
        ConfigurableIcon item = getItem(position);
        // The description is resolved with the application context, not the adapter's.
        desc.setText(item.describe(ProferenceApplication.getContext()));

        ImageView icon = (ImageView)view.findViewById(R.id.icon);
        
        if (Origin.LOCAL == item.getOrigin()) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.getIconId());
        } else if (Origin.FOREIGN == item.getOrigin()) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(item.loadIcon(getContext()));
        } else {
            // GONE is set explicitly because a recycled row may still show an earlier item's icon.
            icon.setVisibility(View.GONE);
        }
        
        return view;
    }

}
