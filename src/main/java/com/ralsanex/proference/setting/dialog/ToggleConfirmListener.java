package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

/**
 * Listener that confirms the binary choice made in {@link BooleanSetting}s.
 */
final class ToggleConfirmListener implements DialogInterface.OnClickListener {
	
	ToggleConfirmListener(BooleanSetting item, boolean[] selected) {
		this.item = item;
		this.selected = selected;
	}
	
	final BooleanSetting item;

	/** Where the user's choice is saved */
	private final boolean[] selected;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Hands the stored choice to the item, which decides how to apply it.
		item.applyChoice(selected[0]);
	}
}
