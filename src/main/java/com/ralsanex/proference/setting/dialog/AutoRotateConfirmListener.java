/*
 * On the positive button, builds an AutoRotate from the value the choice listener left in the
 * shared array and reports it to the item's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.AutoRotate;

final class AutoRotateConfirmListener implements DialogInterface.OnClickListener {
	
	AutoRotateConfirmListener(AutoRotateItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final AutoRotateItem item;

	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		item.host.report(new AutoRotate(selected[0]));
	}
}
