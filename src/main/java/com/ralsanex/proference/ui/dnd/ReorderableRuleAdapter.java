/*
 * Adapter over its own copy of the given rules, showing each Rule's name in a row. move() reorders
 * that copy and getItems() returns the same list, so a caller reads the new order from there after
 * a drop. The list passed in is not reordered.
 */
package com.ralsanex.proference.ui.dnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsanex.proference.rule.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Rule names for the reorder list. move() changes the order without notifying; the
 * caller redraws the list.
 */
public class ReorderableRuleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int[] itemLayouts;
    private final int[] textIds;
    private final ArrayList items;

    public ReorderableRuleAdapter(Context context, int[] itemLayouts, int[] textIds, List rules) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayouts = itemLayouts;
        this.textIds = textIds;
        this.items = new ArrayList(rules);
    }

    public void move(int from, int to) {
        // remove, then insert: moving 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts
        // at 2 to give [B,C,A,D]; to must lie in 0..size-1.
        items.add(to, items.remove(from));
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a move an id follows the row's place, not its Rule.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the first entries of itemLayouts and textIds are used; a recycled row is just
        // re-labelled.
        if (convertView == null)
            convertView = inflater.inflate(itemLayouts[0], parent, false);
        ((TextView) convertView.findViewById(textIds[0])).setText(((Rule) items.get(position)).getName());
        return convertView;
    }
}
