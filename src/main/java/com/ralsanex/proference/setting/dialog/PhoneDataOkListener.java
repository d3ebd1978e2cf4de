/*
 * When OK is pressed, reports a PhoneDataNetwork holding the current value of the shared choice
 * array to the owner's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

import com.ralsanex.proference.setting.PhoneDataNetwork;

final class PhoneDataOkListener implements DialogInterface.OnClickListener {
	
	PhoneDataOkListener(PhoneDataSetting outer, boolean[] choice) {
		owner=outer;
		m_choice = choice;
	}
		
	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		
		// Store as an override state
		owner.host.report(new PhoneDataNetwork(m_choice[0]));

	}

	private final boolean[] m_choice;

	final PhoneDataSetting owner;

}
