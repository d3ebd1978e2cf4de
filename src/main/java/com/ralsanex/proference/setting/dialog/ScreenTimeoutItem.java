/*
 * Builds the screen timeout dialog around a spinner created in code, filled with eight formatted
 * labels, and an OK button. The confirm listener keeps a reference to the spinner and maps its
 * selected position to milliseconds, so the label order here and the position table in the
 * listener must change together.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.ScreenTimeout;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * A setting to configure the time before the screen times out and turns off.
 *
 */
public final class ScreenTimeoutItem extends SettingConfigurator {

	private final static int requestCode = ConfiguratorRegistry.nextId();

	public ScreenTimeoutItem()
	{
		super(requestCode, ScreenTimeout.class);
	}
	
	@Override
	public CharSequence describe(Context c)
	{
		return c.getString(R.string.screen_timeout_title);
	}
	
	@Override
	public int getIconId()
	{
		return R.drawable.screentimeoutsetting;
	}
	
	@Override
	public Dialog createDialog(int requestCode, Context c)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(R.string.screen_timeout_help));
        builder.setIcon(R.drawable.screentimeoutsetting);

        // Made directly with the dialog context rather than inflated, and kept by the listener so
        // it can read the selection on OK.
        final Spinner spinner = new Spinner(c);
    	// Order matters: index i here is the position the confirm listener converts. The format
    	// arguments fill the number in each string, for example 2 in the minutes label.
    	String[] labels = new String[] {
    		c.getString(R.string.screen_timeout_secs, 15),
    		c.getString(R.string.screen_timeout_secs, 30),
    		c.getString(R.string.screen_timeout_1_minute),
    		c.getString(R.string.screen_timeout_x_minutes, 2),
    		c.getString(R.string.screen_timeout_x_minutes, 3),
    		c.getString(R.string.screen_timeout_x_minutes, 10),
    		c.getString(R.string.screen_timeout_x_minutes, 30),
    		c.getString(R.string.screen_timeout_never)
    	};	
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, labels);	    	
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
        
        builder.setView(spinner);
        // Without an explicit selection the spinner starts at position 0, so OK alone reports the
        // first timeout.
        builder.setPositiveButton(c.getString(R.string.ok), 
        		new ScreenTimeoutConfirmListener(this, spinner));
        return builder.create();
	}
}
