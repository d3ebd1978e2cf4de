/*
 * When the positive button is pressed, reports a Wifi value built from the shared array's current
 * content to the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.Wifi;

final class WifiConfirmListener implements DialogInterface.OnClickListener {
	
	WifiConfirmListener(WifiItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final WifiItem item;

	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new Wifi(selected[0]));
	}
}
