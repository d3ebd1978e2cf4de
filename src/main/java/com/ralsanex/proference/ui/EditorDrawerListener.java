/*
 * Keeps the editor's drawerOpen flag and window title in step with its navigation drawer. Opening
 * shows the templates title, and closing restores the edit or create title.
 */
package com.ralsanex.proference.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.ralsanex.proference.R;

final class EditorDrawerListener implements DrawerLayout.DrawerListener {

	final RuleEditorActivity editor;
	
	EditorDrawerListener(RuleEditorActivity editor) {
		this.editor = editor;
	}
	
	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {}
	
	@Override
	public final void onDrawerOpened(View drawerView) {
		editor.drawerOpen = true;
		editor.setTitle(R.string.templates);
	}
	
	@Override
	public final void onDrawerClosed(View drawerView) {
		editor.drawerOpen = false;
		// The title depends on editor.editing, so that flag must be set before the drawer first
		// closes.
		editor.setTitle(editor.editing ? R.string.editRule : R.string.createRule);
	}
	
	@Override
	public final void onDrawerStateChanged(int newState) {}
}
