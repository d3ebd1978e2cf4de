/*
 * Handles a tap in the scan interval list by looking up the tapped index in the system values
 * array, parsing it as an integer, reporting it as a BtScanInterval and closing the dialog.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.BtScanInterval;

/**
 * @see BtScanIntervalItem
 *
 */
final class BtScanIntervalChoiceListener implements DialogInterface.OnClickListener {
	
	BtScanIntervalChoiceListener(BtScanIntervalItem item, Context context) {
		this.item = item;
		this.context = context;
	}

	final BtScanIntervalItem item;
	
	private final Context context;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String[] values = context.getResources().getStringArray(R.array.pollingPreferenceSystemValues);
		for (String v : values)
			ProferenceLog.debug(v);
		// The user-facing list and the system values array must be parallel, because the index
		// tapped in one is used in the other. A non-numeric entry makes parseInt throw.
		String chosenValue = values[which];
		item.host.report(new BtScanInterval(Integer.parseInt(chosenValue)));
		// A single-choice tap does not close an AlertDialog by itself, and there is no OK button,
		// so the dialog is dismissed here.
		dialog.dismiss();
	}
}
