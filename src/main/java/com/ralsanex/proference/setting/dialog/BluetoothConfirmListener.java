/*
 * When OK is pressed, reports a Bluetooth value built from the shared array's current content to
 * the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.Bluetooth;

final class BluetoothConfirmListener implements DialogInterface.OnClickListener {
	
	BluetoothConfirmListener(BluetoothItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final BluetoothItem item;
	
	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new Bluetooth(selected[0]));
	}
}
