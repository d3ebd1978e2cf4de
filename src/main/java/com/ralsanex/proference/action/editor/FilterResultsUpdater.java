package com.ralsanex.proference.action.editor;

import android.widget.Filter;

import com.ralsanex.proference.ProferenceLog;

import java.util.Collection;

/**
 * Update results of the Filter. Posted to the main thread
 * through the editor's handler.
 */
final class FilterResultsUpdater implements Runnable {
	final ExtraKeyFilter filter;
	private final Filter.FilterResults fResults;
	
	FilterResultsUpdater(ExtraKeyFilter filter, 
			Filter.FilterResults results) {
		this.filter = filter;
		this.fResults = results;
	}

	@Override
	public final void run() {

		// No matches leave the previous list in place and only invalidate.
		if(fResults != null && fResults.count > 0) {
			// Update the underlying collection that the adapter exposes.
			
			filter.results.clear();
			filter.results.addAll((Collection) fResults.values);

			// The extras adapter is notified, not the autocomplete adapter that owns this list.
			filter.editor.extrasAdapter.notifyDataSetChanged();
			ProferenceLog.debug("Dataset changed");
		} else {
			filter.editor.extrasAdapter.notifyDataSetInvalidated();
			ProferenceLog.debug("Dataset invalidated");
		}
	}
}
