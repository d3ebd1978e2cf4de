/*
 * Builds the rule editor's context menu with a single Delete entry. Its handler is given this
 * listener so it can reach the editor.
 */
package com.ralsanex.proference.ui;

import android.view.ContextMenu;
import android.view.View;

import com.ralsanex.proference.R;

final class EditorContextMenuListener implements View.OnCreateContextMenuListener {
	
	final RuleEditorActivity editor;
	
	EditorContextMenuListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, 
										  ContextMenu.ContextMenuInfo menuInfo) {
		// A new DeleteElementMenuListener is attached each time the menu is built.
		menu.add(editor.getString(R.string.delete)).
			 setOnMenuItemClickListener(new DeleteElementMenuListener(this));
	}
}
