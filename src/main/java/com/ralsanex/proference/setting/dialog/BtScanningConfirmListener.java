/*
 * On the positive button, reports a BtScanning value built from the shared array's current content
 * to the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.BtScanning;

final class BtScanningConfirmListener implements DialogInterface.OnClickListener {

	BtScanningConfirmListener(BtScanningItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final BtScanningItem item;

	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new BtScanning(selected[0]));
	}
}
