/*
 * A RuleOption that only supplies a label and an icon. describe returns the all-actions-in-use
 * text and getIconId the alert drawable, while each apply and handle method does nothing.
 */
package com.ralsanex.proference.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;

final class AllActionsInUseOption implements RuleOption {
	
	final RuleEditorActivity editor;
	
	AllActionsInUseOption(RuleEditorActivity editor) {
		this.editor = editor;
	}

	@Override
	public final void applyToRule(ActionHandler host, Context context, Rule rule) {}

	@Override
	public final void applyLogEntry(ActionHandler host) {}

	/**
	 * This option has no input dialog, which the interface allows by returning null.
	 */
	@Override
	public final Dialog createDialog(int id, Context context) {
		return null;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getText(R.string.rule_edit_all_actions_in_use);
	}

	@Override
	public final void applyToItem(ActionHandler host, Context context, Object item, 
		   Rule rule) {}

	@Override
	public final void handleResult(int requestCode, int resultCode,
			Intent data, Context context) {
	}

	@Override
	public final Drawable loadIcon(Context context) {
		// No drawable is loaded here; the icon is given only as the resource id from getIconId.
		return null;
	}
	
	@Override
	public final int getIconId() {
		return R.drawable.alert;
	}

	@Override
	public final void handleDialogAction(int action, ActionHandler host, 
										 Dialog dialog, Context context, 
										 Rule rule) {}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final Class getConfigClass() {
		return null;
	}

	
	/**
	 * Reports the option as disabled; it also has no config class.
	 */
	@Override
	public final boolean isEnabled() {
		return false;
	}
}
