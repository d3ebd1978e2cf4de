/*
 * When OK is pressed, turns the spinner's selected position into a RingerMode and reports it to
 * the owner's host.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.widget.Spinner;

import com.ralsanex.proference.setting.RingerMode;

final class VibrateOkListener implements DialogInterface.OnClickListener {
	
	VibrateOkListener(VibrateSetting outer, Spinner spinner) {
		owner=outer;
		m_spinner = spinner;
	}
	
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
    	
    	// The position is used directly as the RingerMode value. The order of the spinner items
    	// must therefore match the values RingerMode expects.
    	int ringerMode = m_spinner.getSelectedItemPosition();
    	
    	// Store as an override state
    	
    	RingerMode rs = new RingerMode(ringerMode);
    	
		owner.host.report(rs);
    
    
    }
    
    private final Spinner m_spinner;
    
    final VibrateSetting owner;

}
