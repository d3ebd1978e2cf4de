/*
 * Reports a PluggedInCondition for the PowerSource at the spinner's selected position, reading it
 * back from the same adapter the spinner displays. Closing the dialog is left to the dialog
 * button.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.state.PowerSource;

final class PluggedInOkListener implements DialogInterface.OnClickListener {
	final PluggedInConditionEditor owner;
	private final Spinner sourceSpinner;
	private final ArrayAdapter adapter;
	PluggedInOkListener(PluggedInConditionEditor theOwner,Spinner theSourceSpinner,ArrayAdapter theAdapter) {
		owner=theOwner;
		sourceSpinner=theSourceSpinner;
		adapter=theAdapter;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A spinner that has items selects position 0 by default, so a valid position is read
		// unless the adapter is empty.
		int position=sourceSpinner.getSelectedItemPosition();
		// owner.host must be set before the button is pressed, because the condition is reported
		// through it.
		owner.host.report(new PluggedInCondition((PowerSource)adapter.getItem(position)));
	}
}
