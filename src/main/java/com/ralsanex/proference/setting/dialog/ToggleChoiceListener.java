package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

/**
 * Listener for the binary choice made in {@link BooleanSetting}s.
 */
final class ToggleChoiceListener implements DialogInterface.OnClickListener {
	
	/**
	 * Listenes for the making of a choice for the toggle represented by <code>item</code>,
	 * and puts the user's choice in the <code>checked</code> array.
	 * 
	 * @param item		The item concerned
	 * @param checked	Where to put the user's choice
	 */
	ToggleChoiceListener(BooleanSetting item, boolean[] checked) {
		this.item = item;
		this.selected = checked;
	}
	
	final BooleanSetting item;

	/** Where to put the user's choice */
	private final boolean[] selected;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Index 0 is taken as true and any other index as false. The value is written into the
		// caller's array so the confirm listener can read it.
		selected[0] = (which == 0) ? true : false;
	}
}
