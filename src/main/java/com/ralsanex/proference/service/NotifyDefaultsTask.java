package com.ralsanex.proference.service;

import android.content.Context;

import com.ralsanex.proference.R;

/**
 * Applies the defaults, described by the 'no rules active' and 'defaults applied' strings.
 */
final class NotifyDefaultsTask extends GuardedTask
{
	final RuleNameReceiver receiver;

	NotifyDefaultsTask(RuleNameReceiver receiver, Context context)
	{
		super(context);
		this.receiver = receiver;
	}

	@Override
	public final void doWork()
	{
		// The two string resource ids describe the notification shown when the defaults are
		// applied.
		receiver.service.applyDefaults(R.string.defaults_noRulesActive, R.string.defaults_applied);	
	}
}
