package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import com.ralsanex.proference.ProferenceLog;

/**
 * Drops unsaved edits and closes the editor.
 */
final class DiscardChangesListener implements DialogInterface.OnClickListener {

	final RuleEditorActivity editor;
	
	DiscardChangesListener(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProferenceLog.debug("User elected to discard changes");
		// An existing rule is refreshed from the repository, which caches a fresh copy, and the rules
		// screen reloads that copy in place of the edited object; a new rule is simply abandoned.
		if (editor.editing) {
			editor.ruleRepository.refresh(editor.rule);
			RulesActivity.instance.reloadRules();
		}
		editor.finish();
	}
}
