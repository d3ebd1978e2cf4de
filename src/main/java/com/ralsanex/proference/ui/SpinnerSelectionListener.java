/*
 * Sets the rule's delay from the spinner selection, using ids to map each position to a delay
 * value, then marks the editor modified and refreshes its description.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final RuleEditorActivity editor;
	private final int[] ids;
	boolean initialized;
	
	SpinnerSelectionListener(RuleEditorActivity editor, int[] ids) {
		this.editor = editor;
		this.ids = ids;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, 
									 long id) {
		
		// The first selection event only sets initialized, so the spinner's initial selection does
		// not count as an edit. With ids {0, 30}, a later pick of row 1 sets the delay to 30.
		if (initialized) {
			editor.rule.setDelay(ids[pos]);
			editor.modified = true;
			editor.updateDescription();
		} else {
			initialized = true;
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {}
}
