/*
 * Starts or stops another app's service, named by package and class, when a rule's state starts
 * and again when it ends. Each of the two behaviour fields holds an ordinal of ServiceControl.
 * performServiceAction compares it against the Start and Stop ordinals and treats any other value
 * as doing nothing. describe turns the same ordinals into text through ServiceControl.values(), so
 * the stored ints must stay within that enum's range.
 */
package com.ralsanex.proference.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.ServiceControl;
import com.ralsanex.proference.action.editor.ServiceControlType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;

public class ServiceControlAction extends ActionBase
{
	public ServiceControlAction(String packageName, String className, int behaviourOnEnter, int behaviourOnLeave)
	{
		this.packageName = packageName;
		this.className = className;
		// Note the parameter order: the enter behaviour is the third argument and the leave
		// behaviour the fourth.
		this.endBehaviour = behaviourOnLeave;
		this.startBehaviour = behaviourOnEnter;
	}

	@Override
	public final CharSequence describe(Context context)
	{
		String clz = className;
		// Keeps only the simple class name, so "a.b.SyncService" becomes "SyncService"; a name
		// without a dot is shown whole. className must be non-null here.
		if (clz.contains("."))
			clz = clz.substring(clz.lastIndexOf(".") + 1, clz.length());

		// An ordinal outside ServiceControl.values() throws ArrayIndexOutOfBoundsException.
		return context.getString(R.string.svcctrl_desc, clz,
				context.getString(ServiceControl.values()[startBehaviour].getResId()), context.getString(ServiceControl
						.values()[endBehaviour].getResId()));
	}

	@Override
	public final void onStateChanged(DeviceState state, Context context)
	{
		performServiceAction(startBehaviour, context, packageName, className);
	}

	@Override
	public final void onStateEnded(DeviceState state, Context context)
	{
		performServiceAction(endBehaviour, context, packageName, className);
	}

	private static void performServiceAction(int action, Context context, String packageName, String className)
	{
		final Intent i = new Intent();
		// An explicit component intent, so it targets exactly the named service.
		i.setComponent(new ComponentName(packageName, className));
		if (action == ServiceControl.Start.ordinal())
		{
			ProferenceLog.debug("Starting service: " + packageName + ":" + className);
			try
			{
				// Per the Android API, startService returns null when the service cannot be found;
				// that result is only logged.
				final ComponentName impl = context.startService(i);
				ProferenceLog.debug("Started: " + impl);
			}
			catch (SecurityException se)
			{
				// A SecurityException is shown to the user as a long toast and is not rethrown, so
				// the method returns normally.
				Toast.makeText(context, "Not allowed to start " + className, Toast.LENGTH_LONG).show();
			}
		}
		else if (action == ServiceControl.Stop.ordinal())
		{
			ProferenceLog.debug("Stopping service: " + packageName + ":" + className);
			try
			{
				// False means no matching running service was stopped; the result is only logged.
				final boolean result = context.stopService(i);
				ProferenceLog.debug("Result: " + result);
			}
			catch (SecurityException se)
			{
				Toast.makeText(context, "Not allowed to stop " + className, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// do nothing
			ProferenceLog.debug("Behaviour set to 'nothing'");
		}
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		View v = inflater.inflate(R.layout.describable_list_row, null);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.run_service);

		TextView tv = (TextView) v.findViewById(R.id.desc);
		tv.setText(describe(ProferenceApplication.getContext()));

		return v;
	}

	/**
	 * Leaves both names null and both behaviours at 0, so the setters must fill the names before
	 * describe or either state callback runs.
	 */
	public ServiceControlAction()
	{
	}

	public final String getPackageName()
	{
		return packageName;
	}

	public final void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public final String getClassName()
	{
		return className;
	}

	public final void setClassName(String className)
	{
		this.className = className;
	}

	public final int getStartBehaviour()
	{
		return startBehaviour;
	}

	public final void setStartBehaviour(int behavour)
	{
		this.startBehaviour = behavour;
	}

	public final int getEndBehaviour()
	{
		return endBehaviour;
	}

	public final void setEndBehaviour(int behavour)
	{
		this.endBehaviour = behavour;
	}

	public static RuleOption getConfigurator()
	{
		return new ServiceControlType();
	}

	@Override
	public String toString()
	{
		return "ServiceControlAction [pkg=" + packageName + ", cls=" + className + ", ruleStarts=" + startBehaviour
				+ ", ruleEnds=" + endBehaviour + "]";
	}

	@Override
	public final void accept(List resultCodes)
	{
		resultCodes.add(new ResultCode(R.drawable.run_service));
	}

	private String packageName;

	private String className;

	private int endBehaviour;

	private int startBehaviour;
}
