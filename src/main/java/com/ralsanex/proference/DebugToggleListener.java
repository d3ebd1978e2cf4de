package com.ralsanex.proference;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ralsanex.proference.state.DeviceState;

final class DebugToggleListener implements View.OnClickListener {
	/** The instance of the Activity */
	final Proference owner;

	/** CheckBox asking if we want debugging */
	private final CheckBox checkBox;

	/** Spinner to determine the debug flag we want to toggle */
	private final Spinner spinner;

	/** Ctor */
	DebugToggleListener(Proference inst, CheckBox cb,
			Spinner s) {
		super();
		owner = inst;
		checkBox = cb;
		spinner = s;
	}

	@Override
	public final void onClick(View v) {
		final boolean on = checkBox.isChecked();
		// Spinner positions start at 0 and flags start at 1, so position 0 toggles flag 1.
		final int whichFlag = spinner.getSelectedItemPosition() + 1;
		DeviceState.getInstance().setFlag(whichFlag, on);
		// Receivers of this action are told that debug flags changed.
		owner.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "debug"));
	}}
