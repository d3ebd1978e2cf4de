/*
 * Sends an Android broadcast, built from this object's action string and string extras, when a
 * rule's state starts, when it ends, or both, as set by two flags. onStateChanged and onStateEnded
 * each check their own flag and then share fireBroadcast, which builds a new Intent on every call.
 * describe and createView use the same fields to show the action and extras in a list row, and
 * accept reports the broadcast icon to a result list.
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
import com.ralsanex.proference.action.editor.BroadcastActionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends out a broadcast.
 *   
 */
public class BroadcastAction extends ActionBase
{
	@Override
	public final CharSequence describe(Context context)
	{
		// The extras map is formatted by its own toString. Each flag adds its phrase only when set
		// and an empty string otherwise, so with neither flag set the description names no
		// trigger.
		return context.getString(R.string.broadcast_action_desc, action, extras, onStart ? context.getString(R.string.broadcast_action_onstart) : "", onEnd ? context.getString(R.string.broadcast_action_onend) : "");
	}

	public BroadcastAction(String action, Map extras, boolean onStart, boolean onEnd)
	{
		this.action = action;
		// The given map is kept by reference, so later changes by the caller show up in the
		// broadcast.
		this.extras = extras;
		this.onStart = onStart;
		this.onEnd = onEnd;
	}

	@Override
	public final void onStateChanged(DeviceState state, Context context)
	{
		// only do if 'onStart' - otherwise handled in onStateEnded() below.
		if (onStart)
			fireBroadcast(context);
	}

	@Override
	public final void onStateEnded(DeviceState state, Context context)
	{
		if (onEnd)
			fireBroadcast(context);
	}

	@SuppressWarnings("unchecked")
	private void fireBroadcast(Context context)
	{
		ProferenceLog.info("Firing " + action);
		Intent i = new Intent(action);
		// Keys and values are cast to String, so every extra is sent as a string extra; a null map
		// sends the bare action.
		Map<String, String> extras = (Map<String, String>) getExtras();
		if (extras != null)
			for (String key : extras.keySet())
			{
				i.putExtra(key, extras.get(key));
				ProferenceLog.info("Adding in extra [" + key + "=" + extras.get(key) + "]");
			}
		context.sendBroadcast(i);
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		View v = inflater.inflate(R.layout.describable_list_row, null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.broadcast);

		TextView tv = (TextView) v.findViewById(R.id.desc);
		// Description strings are resolved with the application context rather than one taken from
		// the inflater.
		tv.setText(describe(ProferenceApplication.getContext()));

		return v;
	}

	public BroadcastAction()
	{
		// Starts with an empty map so that getExtras hands callers a map they can fill.
		extras = new HashMap();
	}

	public final String getAction()
	{
		return action;
	}

	public final void setAction(String action)
	{
		this.action = action;
	}

	public final Map getExtras()
	{
		// Returns the live map held by this action, so extras are added or removed through it.
		return extras;
	}

	public final static RuleOption getConfigurator()
	{
		return new BroadcastActionEditor();
	}


	public final boolean isOnStart()
	{
		return onStart;
	}

	public final void setOnStart(boolean onStart)
	{
		this.onStart = onStart;
	}

	public final boolean isOnEnd()
	{
		return onEnd;
	}

	public final void setOnEnd(boolean onEnd)
	{
		this.onEnd = onEnd;
	}

	@Override
	public String toString()
	{
		return "BroadcastAction[" + "Action:" + action + " start:" + onStart + " end:" + onEnd + " extras:" + extras + "]";
	}

	@Override
	public final void accept(List results)
	{
		results.add(new ResultCode(R.drawable.broadcast));
	}

	private String action;

	private Map extras;

	private boolean onStart;

	private boolean onEnd;
}
