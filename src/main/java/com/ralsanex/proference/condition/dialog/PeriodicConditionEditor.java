/*
 * Collects an interval and a length for a PeriodicCondition. createDialog inflates the
 * periodic_time_picker layout into an AlertDialog. handleDialogAction finds the OK button and both
 * spinners in that dialog by id and gives them to PeriodicOkListener. The listener builds the
 * condition and reports it through the host field inherited from SettingConfigurator.
 * handleDialogAction must receive the dialog that createDialog built, because its views are looked
 * up there.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.PeriodicCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class PeriodicConditionEditor extends SettingConfigurator {	
	
	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	private static final int requestCode=ConfiguratorRegistry.nextId();

	///////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////
	public PeriodicConditionEditor(){
		super(requestCode,PeriodicCondition.class);
	}
	
	///////////////////////////////////////////////////////////
	// get param for this option
	///////////////////////////////////////////////////////////
	@Override
	public final int getIconId() {
		return R.drawable.interval;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.periodic_title);
	}

	///////////////////////////////////////////////////////////
	// dialogs
	///////////////////////////////////////////////////////////
	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The builder adds no buttons; the layout's own OK button is wired in handleDialogAction.
		builder.setView(View.inflate(context,R.layout.periodic_time_picker,null));
		return builder.create();
	}

	@Override
	public final void handleDialogAction(int dialogId, ActionHandler host, Dialog dialog,Context context,Rule rule) {	
		//get the ok button
		Button ok=(Button)dialog.findViewById(R.id.okBtn);
		//get the interval and length spinners
		final Spinner intervalSpn=(Spinner)dialog.findViewById(R.id.intervalSpn);
		// Any id missing from the dialog's layout gives null here and fails when the listener is
		// set or used.
		final Spinner lengthSpn=(Spinner)dialog.findViewById(R.id.lengthSpn);
		//set the ok button
		ok.setOnClickListener(new PeriodicOkListener(this,context,intervalSpn,lengthSpn,dialog));
	}
}
