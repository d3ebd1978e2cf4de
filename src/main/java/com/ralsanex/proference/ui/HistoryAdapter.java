/*
 * Shows cell-sighting history rows, each with the cell, time and date, reusing recycled row views
 * where it can.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.state.CellSighting;

import java.util.LinkedList;
import java.util.List;

final class HistoryAdapter extends ArrayAdapter {
	LayoutInflater inflater;
	final LocationsActivity activity;
	private final LinkedList history;

	HistoryAdapter(LocationsActivity locationsActivity, Context context, List items, LinkedList history) {
		// The built-in layout passed here is never used for rows, because getView inflates
		// cell_history_item itself.
		super(context, android.R.layout.simple_list_item_1, items);
		this.activity = locationsActivity;
		// The inflater comes from the static LocationsActivity.instance rather than the context
		// argument, so that instance must be set before this adapter is built.
		this.inflater = LayoutInflater.from(LocationsActivity.instance);
		this.history = history;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; otherwise the old row's text
		// views are overwritten.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.cell_history_item, null);
		// Rows are read from history, not from the items given to super, so both lists must match
		// by position and size.
		CellSighting sighting = (CellSighting) this.history.get(position);

		TextView cell = convertView.findViewById(R.id.cell);
		cell.setText(sighting.getCell().toString());
		TextView time = convertView.findViewById(R.id.time);
		time.setText(sighting.getTimeText());
		TextView date = convertView.findViewById(R.id.date);
		date.setText(sighting.getDateText());
		return convertView;
	}
}
