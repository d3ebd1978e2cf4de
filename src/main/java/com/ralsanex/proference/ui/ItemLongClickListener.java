/*
 * Records the long-pressed row in the editor's selectedPosition. Returning false leaves the press
 * unconsumed, so default handling such as a context menu still runs.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final RuleEditorActivity editor;
	
	ItemLongClickListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterView, View v, 
								   int i, long l) {
		editor.selectedPosition = i;
		return false;
	}
}
