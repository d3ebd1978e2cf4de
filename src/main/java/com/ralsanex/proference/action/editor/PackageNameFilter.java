/*
 * Matches package names against the typed text on the filter's background thread. It posts the
 * matches to the editor's handler, where FilterResultsUpdater copies them into the shared results
 * list.
 */
package com.ralsanex.proference.action.editor;

import android.widget.Filter;

import com.ralsanex.proference.ProferenceLog;

import java.util.LinkedList;
import java.util.List;

final class PackageNameFilter extends Filter {
	final BroadcastActionEditor editor;
	final PackageNameAdapter adapter;
	
	List<String> keys;
	List<String> results;

	PackageNameFilter(BroadcastActionEditor editor, PackageNameAdapter adapter, List<String> keys, List<String> results) {
		this.editor = editor;
		this.adapter = adapter;
		this.keys = keys;
		this.results = results;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence filterText) {
		final List<String> filtered = new LinkedList<String>();
		FilterResults results = new FilterResults();

		// With null text the results stay empty with count 0, so the updater invalidates the list.
		if(filterText != null) {
			for (String key : keys) {
				// Case-sensitive substring match anywhere in the package name.
				if(key.indexOf(filterText.toString()) != -1) {
					filtered.add(key);
				}
				// The size is checked after adding, so the scan stops at 11 matches, since 11 is
				// the first size above 10.
				if(filtered.size() > 10) {
					break;
				}
				
			}

			results.values = filtered;
			results.count = filtered.size();

			ProferenceLog.debug("Filtered down to "+filtered.size());
		}

		return results;
	}

	@Override
	protected final void publishResults(CharSequence text, final FilterResults fResults) {
		editor.handler.post(new FilterResultsUpdater(this, fResults.values, fResults.count));
	}
}
