/*
 * Records which item of the phone data On/Off list was tapped, in the array shared with
 * PhoneDataOkListener.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;

final class PhoneDataChoiceListener implements DialogInterface.OnClickListener {
	
	PhoneDataChoiceListener(PhoneDataSetting outer, boolean[] choice) {
		owner=outer;
		m_choice = choice;
	}
		
	@Override
	public final  void onClick(android.content.DialogInterface dialog, int which) {
		
		// Index 0 is On and becomes true. Any other index, here 1 for Off, becomes false.
		m_choice[0] = which == 0 ? true : false;

	}

	private final boolean[] m_choice;

	final PhoneDataSetting owner;

}
