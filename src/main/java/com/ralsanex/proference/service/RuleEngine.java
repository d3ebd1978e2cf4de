package com.ralsanex.proference.service;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceException;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.DescribableStatusWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class processes {@link Rule}s and determines which should be in effect depending
 * on an updated {@link Intent} being provided by a Sender. The execution flow is summarised
 * as:
 * <ul>
 *  <li>The {@link DeviceState} is updated according to the 'changed' extra of the Intent.</li>
 *  <li>Each Rule in the rules in effect list is tested against the new {@link DeviceState}. If
 * the state no longer satisfies a rule, the rule is undone and its status is broadcast.</li>
 * <li>Each available Rule is tested; those which now satisfy the state are applied, or scheduled
 * to be applied after {@link Rule#getDelay()} seconds.</li>
 * <li>The {@link SettingManager} applies all pending settings in one hit.</li>
 * <li>Successfully applied rules are moved to the rules in effect and undone rules are moved
 * back to the available rules.</li>
 * </ul>
 * <p>
 * While the engine is paused, state changes still update the {@link DeviceState} but no
 * rule is touched. {@link RuleEngine#resume()} re-broadcasts a state change so the rules
 * are evaluated again.
 */
public final class RuleEngine
{
	private boolean paused;

	/** the {@link Context} within which this RuleEngine runs */
	private final Context context;
	
	/**
	 * The collection of rules <em>which this instance is processing</em> and which are
	 * not currently in effect
	 */
	final List availableRules = new LinkedList();

	/**
	 * The collection of Rules that are currently in effect.
	 */
	final LinkedList activeRules = new LinkedList();
	
	/**
	 * tracks the status of all rules via the {@link DescribableStatusWrapper}s,
	 * mapped on {@link Rule}
	 */
	private final Map ruleStatuses = new HashMap();
	
	/**
	 * there will be as many scheduled futures as there are delayed rules at any one time 
	 */
	private final List scheduledFutures = new LinkedList();
	
	/**
	 * a dedicated thread for applying rules scheduled with a delay 
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Create a new RuleEngine with the given known collection of {@link Rule}s which
	 * may be in effect at different times
	 * <p>
	 * Upon startup, there are no rules in effect.
	 * 
	 * @param rules the collection of rules that this instance is potentially managing, which
	 * is internally maintained as a list of AvailableRules
	 * @param context the Android context within which this instance should operate
	 */
	public RuleEngine(List rules, Context context)
	{
		// Context is checked before rules, so when both are null the context error is the one
		// reported.
		if (context == null)
		{
			throw new IllegalArgumentException("<null> context not permitted");
		}
		else if (rules == null)
		{
			throw new IllegalArgumentException("<null> rules not permitted");
		}
		
		this.context = context;
		
		// we start with no rules in effect - all rules are available
		for (Object o : rules)
		{
			availableRules.add((Rule) o);
		}
		
		// cache a set of wrappers for status checking
		for (Object o : rules)
		{
			// Statuses are keyed by the Rule object, so setRuleStatus works only for rules that
			// were passed to this constructor.
			ruleStatuses.put((Rule) o, new DescribableStatusWrapper((Rule) o));
		}
	}
	
	/**
	 * Returns a copy of the cached collection of {@link DescribableStatusWrapper}s
	 * 
	 * @return a copy of the cached ruleStatuses
	 */
	public final List getRuleStatuses()
	{
		// The copy protects the map, but the wrappers inside it are shared with the engine.
		return new LinkedList(ruleStatuses.values());
	}
	
	/**
	 * Handle a device state change which has been broadcast from an event-producing thread.
	 * <p>
	 * The {@link DeviceState} is updated according to the 'changed' extra. Unless the engine is
	 * paused, the rules in effect which no longer satisfy the state are undone, the available rules
	 * which now satisfy it are applied (or scheduled), all pending settings are applied and the
	 * rule lists are updated.
	 * 
	 * @param context the Context to use for the rules to apply their state.
	 * @param i the Intent whose 'changed' extra should be evaluated
	 * @throws ProferenceException if the 'changed' extra is missing or unknown, or if applying
	 * the settings is interrupted
	 */
	public final synchronized void handleStateChange(Context context, Intent i) throws ProferenceException
	{
		if (!i.hasExtra("changed"))
		{
			throw new ProferenceException("Intent does not contain 'changed' extra - sender must detail what was changed!");
		}
		
		String changed = i.getStringExtra("changed");

		// The engine relies on DeviceState being a single shared instance, which the delayed tasks
		// also read.
		DeviceState state = DeviceState.getInstance();

		// this can be a startup state input as well as an updated one at runtime
		ProferenceLog.info("##########");
		ProferenceLog.info("########## " + "State has changed (" + changed + ") - checking rules");
		ProferenceLog.info("##########");
		
		if ("nearby_bt".equals(changed))
		{
			state.applyNearbyBt();
		}

		else if ("bt_connected".equals(changed) ||
				"bt_DISconnected".equals(changed))
		{
			// nothing to refresh in the state
		}

		else if ("wifi_connected".equals(changed) ||
				"wifi_DISconnected".equals(changed))
		{
			// nothing to refresh in the state
		}
		
		else if ("cell_location".equals(changed))
		{
			state.applyCell();
		}
		
		else if ("headset".equals(changed))
		{
			state.applyHeadset();
		}
		
		else if ("mic".equals(changed))
		{
			state.applyMic();
		}
		
		else if ("batt".equals(changed))
		{
			state.applyBatteryLevel();
		}
		
		else if ("plugged".equals(changed))
		{
			state.applyPlugged();
		}
		
		else if ("time".equals(changed))
		{
			state.applyTime();
		}
		
		else if ("nearby_wifi".equals(changed))
		{
			state.applyNearbyWifi();
		}
		
		else if ("calendar".equals(changed))
		{
			state.applyCalendar();
		}
		
		else if ("roaming".equals(changed))
		{
			state.applyRoaming();
		}

		else if ("screenOn".equals(changed))
		{
			state.applyScreenOn();
		}
		
		else if ("airplaneMode".equals(changed))
		{
			state.applyAirplaneMode();
			
			// we need to restart any interested monitors
			Service.getInstance().restartMonitors();
		}
		
		// sent by resume() after a pause
		else if ("resumeFromPause".equals(changed))
		{
			// nothing to refresh in the state
		}
		
		else if ("debug".equals(changed))
		{
			// nothing to refresh in the state
		}
		
		else if ("plugin".equals(changed))
		{
			ProferenceLog.info("PLUGIN state changed");
		}
		
		else
		{
			// Any unrecognised value aborts before the rules are touched, but after nothing in the
			// state has been changed.
			throw new ProferenceException("Unknown 'changed' extra: " + changed);
		}

		ProferenceLog.info(state.toString());
		ProferenceLog.info(ProferenceUtils.describeSettingsStrict(this.context).toString());
		
		// While paused, the state above is still refreshed, so resume() only has to trigger a
		// re-evaluation.
		if (!paused)
		{		
			// The 'turn_off_bt' extra, defaulting to false, is what is passed to applySettings as
			// its airplane mode flag.
			boolean airplaneMode = i.getBooleanExtra("turn_off_bt", false);
			
			// undo those rules which no longer satisfy the current state
			List undoneRules = deactivateUnsatisfiedRules(state, context);
			
			// activate those rules which now satisfy the current state
			List newlySatisfiedRules = activateSatisfiedRules(state, context);
			
			// apply the pending settings in one hit
			applySettings(airplaneMode);
				
			// move the newly applied rules to the rules in effect
			for (Object o : newlySatisfiedRules)
			{
				activeRules.add((Rule) o);
				
				ProferenceLog.debug("'" + ((Rule) o).getName() + "' moved to rules in effect list");
			}
			
			// A rule that was just undone becomes available again only now, so it is tested on the
			// next state change.
			for (Object o : undoneRules)
			{
				availableRules.add((Rule) o);
				
				ProferenceLog.debug("'" + ((Rule) o).getName() + "' moved to available rules list");
			}
	
			ProferenceLog.info("Rules applied");
		}
		else
		{
			ProferenceLog.warn("Proference is paused - state updated - no rules touched");
		}
	}
	
	/**
	 * Mark that this {@link RuleEngine} is paused
	 */
	public final void pause()
	{
		paused = true;
	}
	
	/**
	 * Clears the paused state and broadcasts a state change so the rules are evaluated again.
	 */
	public final void resume()
	{
		// The flag is cleared before the broadcast so that the handling triggered by it does not
		// find the engine still paused.
		paused = false;
		// call the re-broadcaster
		context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "resumeFromPause"));
	}

	/**
	 * @param airplaneMode passed on to the {@link SettingManager}
	 * @throws ProferenceException if interrupted whilst waiting for the locks
	 */
	final void applySettings(boolean airplaneMode) throws ProferenceException
	{
		try
		{
			// hold the Bluetooth and Wifi locks while the settings are applied
			KeyedLock.acquire(MonitorType.Bluetooth);
			KeyedLock.acquire(MonitorType.Wifi);
			
			try
			{
				SettingManager.applySettings(context, airplaneMode);
			}
			finally
			{
				KeyedLock.release(MonitorType.Bluetooth);
				KeyedLock.release(MonitorType.Wifi);
			}
		}
		catch (InterruptedException ex)
		{
			// If the wait for the Wifi lock is interrupted, the Bluetooth lock is not released by
			// this code.
			throw new ProferenceException("Interrupted whilst starting activities");
		}
	}
	
	/**
	 * Undo the given rule, update its status and record the rollback in the event log
	 * 
	 * @param r the rule to undo
	 * @param state the state in which to undo
	 * @param ctx the Context under which to undo
	 */
	private void undoRule(Rule r, DeviceState state, Context ctx)
	{		
		ProferenceLog.debug("Undoing " + r);

		r.undo(state, ctx);
		
		ProferenceLog.debug("Rule '" + r.getName() + "' undone");

		setRuleStatus(r, false);
		
		// A rule without a name is logged by its priority instead, for example "<Rule 3>".
		String ruleName = r.getName() != null ? r.getName() : "<Rule " + r.getPriority() + ">";
		// The counts are read during the move, so the rule just undone may be in neither list at
		// this point.
		EventHistory.addEvent(new Event("Rule " + "'" + ruleName + "' rolled back", activeRules.size() + " rules active, " + availableRules.size() + " rules sleeping"));
	}

	/**
	 * @param r the rule whose status to set
	 * @param status true if the rule is in effect
	 */
	private void setRuleStatus(Rule r, boolean status)
	{
		// set the status - this is used by the Rules fragment to show which rules are being processed
		DescribableStatusWrapper wrapper = (DescribableStatusWrapper) ruleStatuses.get(r);
		// This throws for a rule that has no wrapper in the status map.
		wrapper.setChecked(status);

		// broadcast to the Service
		context.sendBroadcast(new Intent("profCom_RULES_STATUS_CHANGE"));
	}

	/**
	 * @param rule the rule to attempt to apply
	 * @param state the current state under which to apply the rule
	 * @param context the Context under which to obtain the states to set
	 * @return true if the given rule was successfully applied
	 */
	final boolean applyRule(Rule rule, DeviceState state, Context context)
	{
			ProferenceLog.debug("Applying '" + rule.getName() + "'");

			try 
			{
				rule.apply(state, context);

				ProferenceLog.debug(rule.getName() + " applied");
			} 
			catch (SettingException ex)
			{
				// no need to kill the entire stack - other rules must 
				// still be applied
				ProferenceLog.logThrowable("Could not apply", ex);

				// On failure the rule stays in the available list and is tried again on the next
				// state change.
				return false;
			}

			setRuleStatus(rule, true);
			
			String ruleName = rule.getName() != null ? rule.getName() : "<Rule " + rule.getPriority() + ">";
			EventHistory.addEvent(new Event("Rule " + "'" + ruleName + "' applied", activeRules.size() + " rules active, " + availableRules.size() + " rules sleeping"));

		return true;
	}
	
	/**
	 * Remove rules which no longer meet the given {@link DeviceState} from the
	 * rules in effect list, undoing each of them and returning them for re-processing.
	 * 
	 * @param state the current state
	 * @param context the Context under which to undo
	 * @return a List of the rules which were undone
	 */
	private List deactivateUnsatisfiedRules(DeviceState state, Context context)
	{		
		ProferenceLog.debug("Processing rules in effect");

		List undoneRules = new LinkedList();

		boolean changed = false;
		for(Iterator<Rule> iter = activeRules.iterator(); iter.hasNext(); )
		{
			Rule thisRule = iter.next();

			ProferenceLog.debug("Processing rule '" + thisRule.getName() + "'");
			
			boolean ruleStillSatisfied = thisRule.accept(state);

			if (!ruleStillSatisfied)
			{
				ProferenceLog.debug("Rule in effect does not satisfy state - re-linking rules");
				
				changed = true;
				
				// The rule is removed through the iterator, which is the only safe way to remove
				// it while iterating.
				iter.remove();
				
				undoRule(thisRule, state, context);

				// it's now ready for re-application
				undoneRules.add(thisRule); 

				// move on to processing the next one
				continue;
			}

			ProferenceLog.debug("Rule '" + thisRule.getName() + "' still satisfies state - doing nothing");
		}

		if (changed)
		{
			ProferenceLog.info("Rules in effect changed:");
			
			if (activeRules.size() > 0)
			{
				for (Rule r : (LinkedList<Rule>) activeRules)
				{
					ProferenceLog.info(r.getName() + " in effect");
				}
				
				ProferenceLog.info("End of rules in effect list");
			}
			else
				ProferenceLog.info("No rules in effect");
		}
		else
		{
			ProferenceLog.info("Rules in effect not changed");
		}

		return undoneRules;
	}

	/**
	 * Applies the available rules which satisfy the given {@link DeviceState}, removing them from
	 * the availableRules. Rules with a delay are removed and scheduled instead.
	 * 
	 * @param state the current state
	 * @param context the Context under which to apply
	 * @return a List of the Rules which were applied immediately
	 */
	private List activateSatisfiedRules(DeviceState state, Context context)
	{
		ProferenceLog.debug("Processing available rules");

		List satisfiedRules = new LinkedList();

		for(Iterator<Rule> iter = availableRules.iterator(); iter.hasNext(); ) 
		{
			Rule thisRule = iter.next();

			ProferenceLog.debug("Processing rule '" + thisRule.getName() + "'");
			
			boolean ruleStillSatisfiedForThisCollaborator = thisRule.accept(state);

			if (!ruleStillSatisfiedForThisCollaborator)
			{
				ProferenceLog.debug(thisRule.getName() + " still does not satisfy state");

				continue;
			}

			// if the Rule has a delay on effect, create a new runnable and schedule this
			// with the execution service
			if (thisRule.getDelay() > 0)
			{
				ProferenceLog.debug("Scheduling rule '" + thisRule.getName() + "'" + "to apply in " + thisRule.getDelay() + " seconds");
				// A delayed rule leaves the available list at once, so later state changes cannot
				// apply it twice; the task puts it back if it is not applied.
				iter.remove();
				// The state passed here is the shared instance, so the delayed task tests the
				// state as it is when it runs, not as it was when scheduled.
				DelayedRuleApply task = new DelayedRuleApply(this, context, thisRule, state, context);

				ScheduledFuture f = scheduler.schedule(task, thisRule.getDelay(), TimeUnit.SECONDS);

				// Futures are never removed after they run, so this list grows until rollbackAll
				// clears it.
				scheduledFutures.add(f);
			}
			else
			{
				// only remove from the iterator if we actually applied it
				if (applyRule(thisRule, state, context))
				{
					iter.remove();
					
					satisfiedRules.add(thisRule);
				}
			}
		}
		
		return satisfiedRules;
	}

	/**
	 * Cancels all scheduled {@link DelayedRuleApply}s, undoes each rule in effect, then
	 * applies all settings and shuts down the scheduler.
	 * 
	 * @param state the state under which the rules should be undone
	 * @param ctx the Context under which the rules should be undone
	 */
	public final void rollbackAll(DeviceState state, Context ctx) throws SettingException
	{
		// Holds the engine's own monitor, so it waits for handleStateChange or a delayed apply.
		synchronized(this)
		{
			if (scheduledFutures.size() > 0)
				ProferenceLog.debug("Cancelling " + scheduledFutures.size() + " delayed Rule applies");
			
			for (Future t : (List<Future>) scheduledFutures)
			{
				// cancel(false) does not interrupt a delayed apply that is already running.
				t.cancel(false);
			}
			
			scheduledFutures.clear();
			
			if (activeRules.size() > 0)
				ProferenceLog.debug("Rolling back " + activeRules.size() + " Rules in effect");
			
			// Rules are undone but stay in the active list.
			for (Rule r : (LinkedList<Rule>) activeRules)
			{
				undoRule(r, state, ctx);				
			}
			
			// having undone all rules, apply all settings
			ProferenceLog.info("Requesting Setting Mediator to apply settings now that all rules rolled back");
			SettingManager.applySettings(ctx, false);
			// After shutdown no further delayed rules can be scheduled on this engine.
			scheduler.shutdown();
		}
	}
}
