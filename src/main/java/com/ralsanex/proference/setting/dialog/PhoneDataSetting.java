/*
 * Configures whether phone data is on or off. Each call to createDialog makes a fresh one-element
 * array that is shared by the list's PhoneDataChoiceListener and the OK button's
 * PhoneDataOkListener. The dialog has no cancel handler, because nothing changes until OK reports
 * a PhoneDataNetwork.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.PhoneDataNetwork;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class PhoneDataSetting extends SettingConfigurator {

	
	private static final int typeId = ConfiguratorRegistry.nextId();
	

	public PhoneDataSetting() {
		
		super(typeId, PhoneDataNetwork.class);
	}

	@Override
	public final CharSequence describe(Context c) {
        return c.getString(R.string.phonedata_title);

	}
	
    @Override
    public final int getIconId() {

    	return R.drawable.gsm;

    }


	 @Override
	 public final Dialog createDialog(int id, Context context) {
	    	 
	    	
	        // Starts as true to match the preselected On item at index 0. It is new for each
	        // dialog, so earlier choices do not carry over.
	        final boolean[] choice = new boolean[] { true };

	         
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        
	        builder.setTitle(context.getString(R.string.phonedata_help));
	        builder.setIcon(R.drawable.gsm);
	        
	        // The item order matters, because PhoneDataChoiceListener treats index 0 as On.
	        builder.setSingleChoiceItems(new String [] {context.getString(R.string.on), context.getString(R.string.off) }, 0, new PhoneDataChoiceListener(this, choice));
	        builder.setPositiveButton(context.getString(R.string.ok), new PhoneDataOkListener(this, choice));
	        return builder.create();

	 }		    
  


}
