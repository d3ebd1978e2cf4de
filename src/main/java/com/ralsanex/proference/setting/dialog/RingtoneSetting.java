/*
 * Lets the user choose a ringtone through the system ringtone picker instead of a dialog.
 * applyToRule builds the picker intent, seeded with the current default ringtone, and launches it
 * through the ActionHandler. The picked result comes back to handleResult, which reports a
 * Ringtone holding the URI string to the host.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.Ringtone;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class RingtoneSetting extends SettingConfigurator {

	private static final int typeId = ConfiguratorRegistry.nextId();
	

	public RingtoneSetting() {
		
		super(typeId, Ringtone.class);

	}

	
	@Override
	public final CharSequence describe(Context c) {
        return c.getString(R.string.ringtone_help);

	}


	@Override
	public final void applyToRule(ActionHandler actionHandler, Context context, final Rule refRule) {
		

        // The current default ringtone is passed as the existing URI, so the picker opens with it
        // marked.
        Uri oldRingtone = android.media.RingtoneManager.getActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE);
        
		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		// This title is a fixed English string and is not taken from resources.
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, oldRingtone);

		// The result comes back through handleResult, matched by requestCode.
		actionHandler.launch(ringtoneIntent, requestCode, this);
		
	}

	
	@Override
	public final void handleResult(int requestCode, int resultCode, android.content.Intent r, Context context) {
	
		// Only a confirmed pick (RESULT_OK) is stored
		if(resultCode == Activity.RESULT_OK) {
		
			// Reached only for RESULT_OK. The extra holds the URI that was picked.
			final Uri uri = r.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        

	     	// The picker returns null when silent is chosen. A null URI is dropped, so nothing is
	     	// reported in that case.
	     	if(uri != null) {
	     	
	     		String ringtoneUri = uri.toString();
	     		
	     		host.report(new Ringtone(ringtoneUri));
	     
	     	}            	
	     	
		}
		
	}


	@Override
    public final int getIconId() {
        return R.drawable.ringtone;

    }
    

}
