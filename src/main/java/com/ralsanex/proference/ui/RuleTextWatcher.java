/*
 * Copies the editor's name field into the rule on every text change, marks the editor modified and
 * refreshes its description.
 */
package com.ralsanex.proference.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RuleTextWatcher implements TextWatcher {

	final RuleEditorActivity editor;

	RuleTextWatcher(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public final void onTextChanged (CharSequence sequence, int first, int before, 
									 int count) {
		final CharSequence c = editor.nameEdit.getText();
		// The field is read directly rather than through the callback arguments; an empty or null
		// field sets the name to null instead of an empty string.
		if (c != null && c.length() > 0) {
			editor.rule.setName(c.toString());
		} else {
			editor.rule.setName(null);
		}
		editor.modified = true;
		editor.updateDescription();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, 
										int after) {}

	@Override
	public final void afterTextChanged(Editable s) {}
}
