/*
 * Builds the GPS dialog: a single-choice list of on and off, with on preselected. The choice
 * listener writes the pick into a one-element array, and the OK listener reads that array when it
 * reports the result. Each createDialog call makes a new array, so dialogs never share a choice.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.Gps;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class GpsSetting extends SettingConfigurator {
	/**
	 * Drawn once when the class is initialised and passed to the superclass with the Gps setting
	 * type.
	 */
	private static final int settingId = ConfiguratorRegistry.nextId();
	
	public GpsSetting() {
		super(settingId, Gps.class);
	}
	
	@Override
	public CharSequence describe(Context context) {
		return context.getString(R.string.gps_title);
	}

	@Override
	public int getIconId() {
		return R.drawable.gps;
	}
	
	@Override
	public Dialog createDialog(final int id, final Context context) {
		// An array, so that both listeners hold the same mutable cell. It starts as true to match
		// item 0, which is preselected below.
		final boolean[] newOnOffState = new boolean[] { true };
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);

	    builder.setTitle(context.getString(R.string.gps_title));
	    // On versions newer than Froyo, the inflated custom title is set in addition to the text
	    // title above.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
	    	View customTitle = LayoutInflater.from(context).inflate(R.layout.gps_custom_title, null);
	    	builder.setCustomTitle(customTitle);
	    }
	    builder.setIcon(R.drawable.gps);

	    String[] types = { context.getString(R.string.on), context.getString(R.string.off) };
	    // Checked item 0 must match the initial value of the array, or OK without a tap would
	    // report a state that the list does not show.
	    builder.setSingleChoiceItems(types, 0, new GpsChoiceListener(this, newOnOffState));

	    builder.setPositiveButton(context.getString(R.string.ok), new GpsOkListener(this, newOnOffState));

	    return builder.create();
	}
}
