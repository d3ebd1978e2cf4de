/*
 * Groups a list of Setting objects into one action that applies them all, in list order, when a
 * rule's state starts and rolls them all back when it ends. A label and priority set on the
 * profile are pushed down to every nested setting, and addSetting gives each new one the current
 * values, so they stay in step. describe, createView and accept build their output from the nested
 * settings: a joined text, up to five icons and the combined result codes. The active flag records
 * whether the last apply completed and is shown in toString.
 */
package com.ralsanex.proference.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.ProfileActionType;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is a 'super' action in that it nests other
 * {@link com.ralsanex.proference.setting.Setting actions} as ProfileActions.
 * 
 */
public class ProfileAction extends ActionBase
{
	/**
	 * Standard constructor.
	 * 
	 * @param actions
	 *            list of {@link com.ralsanex.proference.setting.Setting
	 *            actions}
	 */
	public ProfileAction(List actions)
	{
		// The list is used as given, so its existing entries do not get this profile's label or
		// priority until setLabel or setPriority is called.
		this.actions = actions;
	}

	public ProfileAction()
	{
		actions = new LinkedList();
	}

	public final List getActions()
	{
		// A read-only view, so changes must go through addSetting and removeSetting.
		return Collections.unmodifiableList(actions);
	}

	public final void addSetting(Setting setting)
	{
		// Duplicates are found with the list's contains, so two settings count as the same when
		// the setting's equals says so.
		if (actions.contains(setting))
			throw new IllegalArgumentException("ProfileAction for '" + label + "' already contains '" + setting.getClass().getName()
					+ "'");

		actions.add(setting);
		setting.setLabel(label);
		setting.setPriority(level);
	}

	public final void removeSetting(Setting setting)
	{
		// Removing a setting that is not in the list throws rather than being ignored.
		if (!actions.remove(setting))
			throw new IllegalStateException("Could not remove " + setting);
	}

	@Override
	public final void setLabel(String label)
	{
		this.label = label;
		Iterator it = actions.iterator();
		while (it.hasNext())
		{
			Setting action = (Setting) it.next();
			action.setLabel(label);
		}
	}

	@Override
	public final void setPriority(int priority)
	{
		this.level = priority;
		Iterator it = actions.iterator();
		while (it.hasNext())
		{
			Setting action = (Setting) it.next();
			action.setPriority(priority);
		}
	}

	/**
	 * Iterate over enclosed {@link Setting}s and apply each of them.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public final void onStateChanged(DeviceState state, Context context) throws SettingException
	{
		ProferenceLog.info("Applying profile: " + toString());

		// If a nested setting throws SettingException, the later ones are not applied and active
		// is not set to true.
		for (Object o : actions)
		{
			Setting action = (Setting) o;
			action.onStateChanged(state, context);
		}

		active = true;
	}

	@Override
	public final void onStateEnded(DeviceState state, Context context)
	{
		ProferenceLog.info("Rolling back profile: " + toString());

		// Rollback runs in the same order as apply, not in reverse.
		for (Object o : actions)
		{
			Setting action = (Setting) o;
			action.onStateEnded(state, context);
		}

		active = false;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(" ProfileAction [uid=");
		sb.append(getId());
		sb.append(' ');
		sb.append(actions);

		sb.append(" Profile active:");
		sb.append(active);

		sb.append(']');
		return sb.toString();
	}

	@Override
	public final CharSequence describe(Context context)
	{
		StringBuilder sb = new StringBuilder();

		int size = actions.size();
		if (size > 0)
		{
			int cnt = 0;
			Iterator it = actions.iterator();
			while (it.hasNext())
			{
				Setting action = (Setting) it.next();
				sb.append(action.describe(context));
				// The last pair is joined with an ampersand. With three settings A, B and C: at
				// cnt 0, which is below size-2 (1), a comma is added; at cnt 1, which is below
				// size-1 (2), " & " is added; at cnt 2 nothing is added, giving "A, B & C".
				if (cnt < (size - 2))
					sb.append(", ");
				else if (cnt < (size - 1))
					sb.append(" & ");
				cnt++;
			}
		}
		else
		{
			sb.append(context.getString(R.string.profile_action_empty));
		}

		// Returns the builder itself, which is a CharSequence.
		return sb;
	}

	public static RuleOption getConfigurator()
	{
		return new ProfileActionType();
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		View v = inflater.inflate(R.layout.action_list_row, null);
		TextView tv = (TextView) v.findViewById(R.id.desc);
		tv.setText(R.string.profile_action_title);

		tv = (TextView) v.findViewById(R.id.subheading);
		tv.setText(describe(ProferenceApplication.getContext()));

		Setting[] settings = (Setting[]) actions.toArray(new Setting[actions.size()]);

		// Icon slots fill one per setting up to four. The fifth slot shows the setting's icon when
		// there are exactly five, and the "more" drawable when there are six or more.
		int numberOfIcons = actions.size();
		ImageView imgView;
		if (numberOfIcons > 0)
		{
			imgView = (ImageView) v.findViewById(R.id.subicon1);
			imgView.setImageResource(settings[0].getIconId());
			imgView.setVisibility(View.VISIBLE);
		}

		if (numberOfIcons > 1)
		{
			imgView = (ImageView) v.findViewById(R.id.subicon2);
			imgView.setImageResource(settings[1].getIconId());
			imgView.setVisibility(View.VISIBLE);
		}

		if (numberOfIcons > 2)
		{
			imgView = (ImageView) v.findViewById(R.id.subicon3);
			imgView.setImageResource(settings[2].getIconId());
			imgView.setVisibility(View.VISIBLE);
		}

		if (numberOfIcons > 3)
		{
			imgView = (ImageView) v.findViewById(R.id.subicon4);
			imgView.setImageResource(settings[3].getIconId());
			imgView.setVisibility(View.VISIBLE);
		}

		if (numberOfIcons > 4)
		{
			imgView = (ImageView) v.findViewById(R.id.subicon5);
			if (actions.size() > 5)
			{
				imgView.setImageResource(R.drawable.more);
			}
			else
			{
				imgView.setImageResource(settings[4].getIconId());
			}
			imgView.setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public final void accept(List resultCodes)
	{
		// Each nested setting adds its own codes, so the profile adds none of its own.
		for (Object o : actions)
		{
			((Setting) o).accept(resultCodes);
		}
	}

	private List actions;

	private boolean active;
}
