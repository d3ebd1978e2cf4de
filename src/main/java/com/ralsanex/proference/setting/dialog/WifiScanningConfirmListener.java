/*
 * On the positive button, reports a WifiScanning value built from the shared array's current
 * content to the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.WifiScanning;

final class WifiScanningConfirmListener implements DialogInterface.OnClickListener {
	
	WifiScanningConfirmListener(WifiScanningItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final WifiScanningItem item;

	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new WifiScanning(selected[0]));
	}
}
