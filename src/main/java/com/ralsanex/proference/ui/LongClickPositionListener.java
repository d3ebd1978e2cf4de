/*
 * Records which row was long-pressed, so the context menu's delete action knows its target.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class LongClickPositionListener
		implements AdapterView.OnItemLongClickListener {
	final ProfileActionEditorActivity activity;

	LongClickPositionListener(ProfileActionEditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public final boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		this.activity.selectedPosition = position;
		// Returning false leaves the long click unconsumed, so the list still opens the context
		// menu.
		return false;
	}
}
