/*
 * Converts the spinner position into a timeout in milliseconds when OK is pressed and reports it
 * as a ScreenTimeout to the item's host. The positions must follow the order of the labels
 * ScreenTimeoutItem puts in the spinner.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.ralsanex.proference.setting.ScreenTimeout;

final class ScreenTimeoutConfirmListener implements DialogInterface.OnClickListener
{
	ScreenTimeoutConfirmListener(ScreenTimeoutItem item, Spinner spinner)
	{
		this.item = item;
		this.spinner = spinner;
	}
	
	final ScreenTimeoutItem item;
	private final Spinner spinner;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Integer timeout = null;
		// The position is read only when OK is pressed, so changes to the spinner are not reported
		// until then.
		int selectedItem = spinner.getSelectedItemPosition();
		
		// Positions map to milliseconds: position 3 gives 2 * 60 * 1000 = 120000. A
		// position outside 0 to 7 leaves the value null when it is applied.
		if (selectedItem == 0)
			timeout = 15 * 1000;
		if (selectedItem == 1)
			timeout = 30 * 1000;
		if (selectedItem == 2)
			timeout = 60 * 1000;
		if (selectedItem == 3)
			timeout = 2 * 60 * 1000;
		if (selectedItem == 4)
			timeout = 3 * 60 * 1000;
		if (selectedItem == 5)
			timeout = 10 * 60 * 1000;
		if (selectedItem == 6)
			timeout = 30 * 60 * 1000;
		// Pairs with the eighth and last label, and reports Integer.MAX_VALUE.
		if (selectedItem == 7)
			timeout = Integer.MAX_VALUE;
		
		item.host.report(new ScreenTimeout(timeout));
	}
}
