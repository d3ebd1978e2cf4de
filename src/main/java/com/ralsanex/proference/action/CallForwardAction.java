/*
 * Turns call forwarding on when its state starts and off when it ends, each time by placing a call
 * to a network service code through an ACTION_CALL intent. The on code embeds the stored number.
 * The off code is fixed, so there the number appears only in the log. createView and accept supply
 * the list row and the icon used for display, and getConfigurator hands out the editor that builds
 * new instances.
 */
package com.ralsanex.proference.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.CallForwardEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;

/**
 * Responsible for turning call forwarding on and off.
 */
public class CallForwardAction extends ActionBase {

	/**
	 * The forwarding target, as typed in CallForwardEditor. It is null after the no-argument
	 * constructor until setNumber is called.
	 */
	private String number;
	
	public CallForwardAction(String number) {
		this.number = number;
	}
	
	public CallForwardAction() {}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.callForward_desc, number);
	}

	@Override
	public final void onStateChanged(DeviceState s, Context context) {
		ProferenceLog.debug("Forwarding calls to '"+number+"'");

		// The number is inserted as given, with nothing to check it, so an empty number yields a
		// code with nothing between its markers.
		String forward = "**21*"+this.number+"#";
		Intent intent = new Intent(Intent.ACTION_CALL);
		// fromParts encodes the code as the scheme-specific part, so the '#' characters inside it
		// are escaped rather than read as a fragment separator.
		intent.setData(Uri.fromParts("tel", forward, "#"));
		// NEW_TASK is needed because the given Context need not be an Activity, and starting an
		// activity from a non-Activity context without it throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
		ProferenceLog.debug("Calls forwarded");
	}

	@Override
	public final void onStateEnded(DeviceState s, Context context) {
		ProferenceLog.debug("Stopping forwarding calls to '"+this.number+"'");

		// The cancel code does not depend on number, so a changed number does not affect stopping.
		String forward = "##21#";
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.fromParts("tel", forward, "#"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
		ProferenceLog.debug("Call forward stopped");
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		View row = inflater.inflate(R.layout.describable_list_row, null);
		
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.call_fwd);
		
		TextView text = (TextView) row.findViewById(R.id.desc);
		// Uses the application context rather than the inflater's to resolve the description
		// string.
		text.setText(describe(ProferenceApplication.getContext()));
		
		return row;
	}

	public final String getNumber() {
		return number;
	}

	public final void setNumber(String number) {
		this.number = number;
	}

	public static final RuleOption getConfigurator() {
		return new CallForwardEditor();
	}

	@Override
	public String toString() {
		return "CallForwardAction [number=" + number + "]";
	}

	@Override
	public final void accept(List results) {
		// Contributes this action's icon to the caller's list of display items.
		results.add(new ResultCode(R.drawable.call_fwd));
	}
	
	
}
