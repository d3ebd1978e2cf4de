/*
 * Context-menu listener bound to a ReorderActivity; onCreateContextMenu adds no items, so the menu
 * passed in stays as it was given.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.View;

final class ReorderContextMenuListener implements
		View.OnCreateContextMenuListener {
	final ReorderActivity activity;

	ReorderContextMenuListener(ReorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
}
