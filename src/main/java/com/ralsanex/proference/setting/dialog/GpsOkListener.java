/*
 * When OK is pressed, reports a Gps setting built from the state that the choice listener last
 * wrote to the shared array.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.Gps;

final class GpsOkListener implements DialogInterface.OnClickListener {
	private final boolean[] newOnOffState;
	final GpsSetting owner;

	GpsOkListener(GpsSetting gpsSetting, boolean[] newOnOffState) {
		this.owner = gpsSetting;
		this.newOnOffState = newOnOffState;
	}

	public void onClick(DialogInterface dialog, int which) {
        // If no item was tapped, the array still holds its initial true, so on is reported.
        owner.host.report(new Gps(newOnOffState[0]));
	}
}
