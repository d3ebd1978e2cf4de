/*
 * Configures the ringer mode. createDialog inflates a layout that contains a spinner and gives
 * that spinner to VibrateOkListener, which reads the selection only when OK is pressed. No cancel
 * handler is registered, because nothing changes before OK.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.RingerMode;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class VibrateSetting extends SettingConfigurator {

	
	private static final int typeId = ConfiguratorRegistry.nextId();

	
	public VibrateSetting() {
		
		super(typeId, RingerMode.class);
	}

	

    @Override
    public final int getIconId() {
        return R.drawable.vibrate;
    }

    @Override
    public final CharSequence describe(Context c) {
        return c.getString(R.string.vibrate_title);

	}
    
    
    @Override
    public final Dialog createDialog(int id, Context context) {
    	
    	// Inflates with no parent, so the layout's root has no parent until the builder places the
    	// view in the dialog.
    	View v = LayoutInflater.from(context).inflate(R.layout.vibrate_config, null);
        
        // The spinner's items come from the layout, and their positions become the RingerMode
        // values.
        final Spinner vibrateSpinner = (Spinner)v.findViewById(R.id.ringerSpn);
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.vibrate_title);
        builder.setIcon(R.drawable.vibrate);

                
        builder.setView(v);
        

        // OK is the only button, so dismissing the dialog any other way reports nothing.
        builder.setPositiveButton(R.string.ok, new VibrateOkListener(this, vibrateSpinner));
        return builder.create();
        
    }

  
}
