/*
 * Handles the editor's Delete menu item by removing the selected element through the parent's
 * editor; returning true consumes the click.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

final class DeleteElementMenuListener implements MenuItem.OnMenuItemClickListener {

	final EditorContextMenuListener parent;

	DeleteElementMenuListener(EditorContextMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		parent.editor.removeSelectedElement();
		return true;
	}
}
