/*
 * When the positive button is pressed, wraps whatever the shared array holds at that moment in an
 * AirplaneMode value and reports it through the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.AirplaneMode;

final class AirplaneModeConfirmListener implements DialogInterface.OnClickListener {
	
	AirplaneModeConfirmListener(AirplaneModeItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final AirplaneModeItem item;

	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new AirplaneMode(selected[0]));
	}
}
