/*
 * Handles the OK button of the periodic dialog. Each spinner's selected position is turned into a
 * stored value through a parallel integer array. A new PeriodicCondition with those values is
 * reported to the editor's host, and the dialog is then closed.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Spinner;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.PeriodicCondition;

final class PeriodicOkListener implements View.OnClickListener {

	final PeriodicConditionEditor owner;

	private final Context context;

	private final Spinner intervalSpinner;

	private final Spinner lengthSpinner;

	private final Dialog dialog;

	PeriodicOkListener(PeriodicConditionEditor theOwner, Context theContext,
			Spinner theIntervalSpinner, Spinner theLengthSpinner, Dialog theDialog) {
		owner = theOwner;
		context = theContext;
		intervalSpinner = theIntervalSpinner;
		lengthSpinner = theLengthSpinner;
		dialog = theDialog;
	}

	@Override
	public final void onClick(View v) {
		Resources res=context.getResources();
		//convert intervalSpn and lengthSpn position into their ACTUAL values
		int interval=res.getIntArray(R.array.periodic_intervals_system)[intervalSpinner.getSelectedItemPosition()];
		int length=res.getIntArray(R.array.periodic_lengths_system)[lengthSpinner.getSelectedItemPosition()];
		//create the new condition and set it!
		ProferenceLog.debug("Interval: "+intervalSpinner.getSelectedItem()+"("+interval+") Length: "+lengthSpinner.getSelectedItem()+"("+length+")");
		// owner.host must be set before the click, because the condition is reported through it.
		owner.host.report(new PeriodicCondition(interval,length));
		//dismiss the dialog
		dialog.dismiss();
	}
}
