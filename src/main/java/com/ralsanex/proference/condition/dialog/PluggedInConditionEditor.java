/*
 * Lets the user pick a PowerSource for a PluggedInCondition. createDialog lists every PowerSource
 * value in a spinner inside an AlertDialog and wires the positive button to PluggedInOkListener.
 * The listener reports the chosen source through the host inherited from SettingConfigurator. The
 * dialog is built anew on each call, so no dialog state is kept between uses.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.state.PowerSource;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class PluggedInConditionEditor extends SettingConfigurator {	
	
	///////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////
	
	public PluggedInConditionEditor() {
		// Each new instance takes a fresh id from the registry, unlike editors that keep a static
		// id.
		super(ConfiguratorRegistry.nextId(), PluggedInCondition.class);
	}
	
	///////////////////////////////////////////////////////////
	// get info about this option
	///////////////////////////////////////////////////////////
	
	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.plugged_in_configurator);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final int getIconId() {
		return R.drawable.electricity;
	}
	
	@Override
	public final Drawable loadIcon(Context context) {
		// No drawable is built here; the icon is named only by the resource id from getIconId.
		return null;
	}
	
	///////////////////////////////////////////////////////////
	// dialogs
	///////////////////////////////////////////////////////////
	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//set the title
		builder.setTitle(context.getString(R.string.battery_level_desc));
		//define the spinner
		Spinner sourceSpinner=new Spinner(context);
		//adapt the spinner
		ArrayAdapter adapter=new ArrayAdapter(context,android.R.layout.simple_spinner_item,PowerSource.values());
		// The spinner rows are the PowerSource values in declaration order; the listener reads the
		// chosen one back from this same adapter, so a row and its value always match.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sourceSpinner.setAdapter(adapter);
		//set the spinner and listener to dialog
		builder.setView(sourceSpinner);
		// The adapter is handed to the listener along with the spinner; AlertDialog closes itself
		// after a builder button is pressed.
		builder.setPositiveButton(context.getString(R.string.ok), new PluggedInOkListener(this,sourceSpinner,adapter));
		return builder.create();
	}

}
