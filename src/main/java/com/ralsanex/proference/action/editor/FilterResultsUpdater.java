package com.ralsanex.proference.action.editor;

import com.ralsanex.proference.ProferenceLog;

import java.util.Collection;

/**
 * Update results of the Filter. Posted to the main thread
 * through the editor's handler.
 */
final class FilterResultsUpdater implements Runnable {
	final PackageNameFilter filter;
	private final Object values;
	private final int count;
	
	FilterResultsUpdater(PackageNameFilter filter, 
			Object values, int count) {
		this.filter = filter;
		this.values = values;
		this.count = count;
	}

	@Override
	public final void run() {

		// No matches leave the previous list in place and only invalidate.
		if(count > 0) {
			// Update the underlying collection that the adapter exposes.
			
			filter.results.clear();
			filter.results.addAll((Collection) values);

			filter.adapter.notifyDataSetChanged();
			ProferenceLog.debug("Dataset changed");
		} else {
			filter.adapter.notifyDataSetInvalidated();
			ProferenceLog.debug("Dataset invalidated");
		}
	}
}
