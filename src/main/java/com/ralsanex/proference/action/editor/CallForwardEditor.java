/*
 * Supplies the call forwarding dialog: a phone-number field under a custom title, whose OK button
 * makes CallForwardOkListener build a CallForwardAction from the typed number. The field is
 * recreated with each dialog and blanked by handleDialogAction each time the dialog is shown, so
 * createDialog has to run first.
 */
package com.ralsanex.proference.action.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ralsanex.proference.R;
import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Contains the Dialogs and such like for configuring the
 * call forwarding options.
 */
public final class CallForwardEditor extends SettingConfigurator {

	/**
	 * One id shared by all instances, assigned once at class load.
	 */
	private static final int dialogId = ConfiguratorRegistry.nextId();

	public CallForwardEditor() {
		super(dialogId, CallForwardAction.class);
	}

	/**
	 * Package-private so CallForwardOkListener can read the typed number.
	 */
	EditText numberInput;
	
	@Override
	public final int getIconId() {
		return R.drawable.call_fwd;
	}

	@Override
	public final Dialog createDialog(int dialogId, final Context ctx) {

		numberInput = new EditText(ctx);
		// Brings up the phone keypad rather than the full keyboard.
		numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
		numberInput.setHint(R.string.callForward_hint);

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		View custom = LayoutInflater.from(ctx).inflate(R.layout.call_fwd_custom_title, null);
		builder.setCustomTitle(custom);
		builder.setIcon(R.drawable.call_fwd);
		builder.setView(numberInput);
		builder.setPositiveButton(ctx.getString(R.string.ok), new CallForwardOkListener(this));

		return builder.create();
	}

	@Override
	public final void handleDialogAction(int dialogId, ActionHandler atc, Dialog dlg, Context ctx, Rule rule) {
		// Clears a number left from the last use, so each showing starts blank.
		numberInput.setText("");
	}
	
	@Override
	public final CharSequence describe(final Context ctx) {
		return ctx.getString(R.string.callForward_title);
	}
}
