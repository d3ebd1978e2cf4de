/*
 * Dialog button handler that calls the editor's saveRule without checking which button was
 * pressed.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

final class RuleEditorClickListener implements DialogInterface.OnClickListener {

	final RuleEditorActivity editor;
	
	RuleEditorClickListener(RuleEditorActivity editor) {
		this.editor = editor;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		editor.saveRule();
	}
}
