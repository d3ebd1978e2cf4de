/*
 * Launches a chosen third-party activity when a rule's state starts; when the state ends, it
 * either asks for that activity to be closed or lets it keep running. The launch goes through
 * ThirdPartyActivityManagerActivity, which receives the package, the class and a request code kept
 * by each instance. The end of the state passes the same code to the application's notifyManager
 * or unregisterManager, so that code links the two calls.
 */
package com.ralsanex.proference.action;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.StartActivityType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ThirdPartyActivityManagerActivity;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;
import java.util.Random;

/**
 * Start a new Activity.
 * 
 */
public class StartActivityAction extends ActionBase
{
	@Override
	public final CharSequence describe(Context context)
	{
		final String desc = closeAfterwards ? context.getString(R.string.activity_desc_close) : context
				.getString(R.string.activity_desc_leave);
		return context.getString(R.string.activity_desc, activityLabel, desc);
	}

	public StartActivityAction(String pkg, String act, String label, boolean close)
	{
		this.clazz = act;
		this.pkg = pkg;
		this.activityLabel = label;
		this.closeAfterwards = close;
	}

	/**
	 * Launches the desired activity through
	 * {@link ThirdPartyActivityManagerActivity}.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public final void onStateChanged(DeviceState state, Context context)
	{
		// FLAG_ACTIVITY_NEW_TASK is needed because this context need not be an Activity, and
		// Android requires a new task when starting an activity from such a context.
		context.startActivity(new Intent(context, ThirdPartyActivityManagerActivity.class).putExtra("pkg", pkg).putExtra(
				"clazz", clazz).putExtra("code", requestCode).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public final void onStateEnded(DeviceState state, Context context)
	{
		ProferenceApplication app = (ProferenceApplication) context.getApplicationContext();
		// With closeAfterwards set, the manager registered under this code is notified; otherwise
		// it is only unregistered, and the activity stays open.
		if (closeAfterwards)
			app.notifyManager(requestCode);
		else
		{
			ProferenceLog.debug("'closeAfterwards' not set - " + "leaving '" + clazz + "' running");
			app.unregisterManager(requestCode);
		}
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		View v = inflater.inflate(R.layout.describable_list_row, null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.run_activity);

		TextView tv = (TextView) v.findViewById(R.id.desc);
		tv.setText(describe(ProferenceApplication.getContext()));

		return v;
	}

	public StartActivityAction()
	{
	}

	public final String getClazz()
	{
		return clazz;
	}

	public final void setClazz(String clazz)
	{
		this.clazz = clazz;
	}

	public final String getPkg()
	{
		return pkg;
	}

	public final void setPkg(String pkg)
	{
		this.pkg = pkg;
	}

	public final boolean isCloseAfterwards()
	{
		return closeAfterwards;
	}

	public final void setCloseAfterwards(boolean closeAfterwards)
	{
		this.closeAfterwards = closeAfterwards;
	}

	public final String getActivityLabel()
	{
		return activityLabel;
	}

	public final void setActivityLabel(String label)
	{
		this.activityLabel = label;
	}

	public final static RuleOption getConfigurator()
	{
		return new StartActivityType();
	}

	@Override
	public final void accept(List results)
	{
		results.add(new ResultCode(R.drawable.run_activity));
	}

	private String clazz;

	private String pkg;

	/**
	 * By default the activity is closed when the state ends.
	 */
	private boolean closeAfterwards = true;

	private String activityLabel;

	/**
	 * Drawn once per object, from 0 to Integer.MAX_VALUE - 1, including for objects made by the
	 * no-argument constructor, so a newly built object gets a new code.
	 */
	private final int requestCode = new Random().nextInt(Integer.MAX_VALUE);
}
