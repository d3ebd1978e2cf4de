/*
 * Dropdown adapter for the action field's package suggestions. Each getFilter call builds a new
 * PackageNameFilter over the full sorted key list. The filter writes its matches into values,
 * which the editor passes as the same list this adapter displays.
 */
package com.ralsanex.proference.action.editor;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * Note: Filter takes place in a background thread.
 */
final class PackageNameAdapter extends ArrayAdapter<String> {
	
	final BroadcastActionEditor editor;
	
	private final List<String> keys;
	private final List<String> values;
	
	PackageNameAdapter(BroadcastActionEditor editor, Context context,
			List<String> objects, List<String> keys, List<String> values) {
		super(context, android.R.layout.simple_dropdown_item_1line, objects);
		
		this.editor = editor;
		this.keys = keys;
		this.values = values;
	}

	@Override
	public final Filter getFilter() {
		return new PackageNameFilter(editor, this, keys, values);
	}
}
