/*
 * Stores whether the first item (on) was tapped in the one-slot array shared with the confirm
 * listener; any other index stores false.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

final class BtScanningChoiceListener implements DialogInterface.OnClickListener {
	
	BtScanningChoiceListener(BtScanningItem item, boolean[] checked) {
		this.item = item;
		this.selected = checked;
	}
	
	final BtScanningItem item;
	
	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		selected[0] = (which == 0) ? true : false;
	}
}
