/*
 * Stores the on/off choice in a one-element array that it shares with the OK listener.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

final class GpsChoiceListener implements DialogInterface.OnClickListener {
	private final boolean[] newOnOffState;
	final GpsSetting owner;

	GpsChoiceListener(GpsSetting gpsSetting, boolean[] newOnOffState) {
		this.owner = gpsSetting;
		this.newOnOffState = newOnOffState;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Index 0 is the "on" item and any other index is off.
		newOnOffState[0] = (which == 0) ? true : false; 
	}
}
