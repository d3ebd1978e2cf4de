/*
 * Stores the auto-rotate choice in the shared one-slot array: index 0 (the first label, on) gives
 * true, and any other index gives false.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

final class AutoRotateChoiceListener implements DialogInterface.OnClickListener {
	
	AutoRotateChoiceListener(AutoRotateItem item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final AutoRotateItem item;
	
	private final boolean[] selected;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		selected[0] = (which == 0) ? true : false;
	}
}
