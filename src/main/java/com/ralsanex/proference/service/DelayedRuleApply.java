package com.ralsanex.proference.service;

import android.content.Context;

import com.ralsanex.proference.ProferenceException;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.DeviceState;

/**
 * A simple wrapper task to asynchronously apply a {@link Rule}
 * after {@link Rule#getDelay()} seconds having obtained the {@link RuleEngine}'s
 * monitor.
 * <p>
 * Just prior to application, the implementation calls {@link Rule#accept} to ensure
 * that the rule still satisfies the state.
 */
final class DelayedRuleApply extends GuardedTask
{
	private final Rule rule;
	private final DeviceState state;
	private final Context applyContext;
	final RuleEngine engine;

	DelayedRuleApply(RuleEngine engine, Context context, Rule rule, DeviceState state, Context applyContext)
	{
		super(context);
		this.engine = engine;
		this.rule = rule;
		this.state = state;
		this.applyContext = applyContext;
	}

	@Override
	public final void doWork() throws ProferenceException
	{
		// synchronize on the engine so that state changes are not processed concurrently
		synchronized (engine)
		{
			// The rule is tested again here because the state may have changed during the delay.
			if (rule.accept(state))
			{
				ProferenceLog.debug("Rule '" + rule.getName() + "' being applied after delay");

				if (engine.applyRule(rule, state, applyContext))
				{
					engine.activeRules.add(rule);
					// Settings are applied right away, since this apply happens outside any
					// state-change pass.
					engine.applySettings(false);	
				}
				else
				{
					// A rule that is rejected, or fails to apply, is returned to the available
					// list for a later state change.
					engine.availableRules.add(rule);
				}
			}
			else
			{
				ProferenceLog.debug("Rule '" + rule.getName() + "' no longer satisfies state");
				engine.availableRules.add(rule);
			}
		}
	}
}
