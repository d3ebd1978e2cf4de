/*
 * Copies a checkbox's state into the editor's reshowDialog flag, so the flag follows every check
 * change.
 */
package com.ralsanex.proference.ui;

import android.widget.CompoundButton;

final class HighlightCheckedListener
		implements CompoundButton.OnCheckedChangeListener {
	final ProfileActionEditorActivity activity;

	HighlightCheckedListener(ProfileActionEditorActivity editorActivity) {
		this.activity = editorActivity;
	}

	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		this.activity.reshowDialog = isChecked;
	}
}
