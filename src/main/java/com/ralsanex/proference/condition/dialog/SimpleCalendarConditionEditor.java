/*
 * Asks for a search term in a text field and, on OK, reports a SimpleCalendarCondition holding
 * that text. The field is created in createDialog and kept in an instance field so the click
 * handler can read it.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Asks for the text a calendar event title must contain.
 */
public final class SimpleCalendarConditionEditor extends SettingConfigurator implements DialogInterface.OnClickListener {

	private static final int typeId=ConfiguratorRegistry.nextId();

	/**
	 * Replaced each time a dialog is built, so onClick reads the field of the most recently built
	 * dialog.
	 */
	private EditText term;

	public SimpleCalendarConditionEditor() {
		super(typeId,SimpleCalendarCondition.class);
	}

	@Override
	public final int getIconId() {
		return R.drawable.calendar_match;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.cal_title);
	}

	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.cal_title));
		builder.setMessage(context.getString(R.string.cal_help));
		term=new EditText(context);
		builder.setView(term);
		builder.setPositiveButton(context.getString(R.string.ok), this);
		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is passed on as typed, even when it is empty.
		host.report(new SimpleCalendarCondition(term.getText().toString()));
	}
}
