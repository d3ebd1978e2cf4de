package com.ralsanex.proference.ui;

import android.view.MenuItem;

/**
 * Deletes the item recorded by the long-click listener.
 */
final class DeleteMenuItemListener2 implements MenuItem.OnMenuItemClickListener {

	final EditorContextMenuListener parent;

	DeleteMenuItemListener2(EditorContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		parent.editor.removeSelectedElement();
		// True marks the click as consumed.
		return true;
	}
}
