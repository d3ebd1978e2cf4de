package com.ralsanex.proference.service;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.DeviceState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds a reference to a single Monitor with metadata to record:
 * <ul>
 * <li>if the monitor is running or not</li>
 * <li>if monitoring is enabled (for configurable monitors)</li>
 * <li>if there is any reason why monitoring is disabled</li>
 * <li>the names of the Rules whose {@link Condition}s require this monitor</li>
 * </ul>
 */
public final class MonitorHolder
{	
	/** true if this Monitor is currently running */
	private boolean running = false;

	/** enabled state of the Monitor */
	private boolean enabled = true;

	/** Reason <em>why</em> monitoring is disabled */
	private String disabledReason;

	/** The collection of Rule names that strictly require this monitor */
	private Set requiredRules = new HashSet();

	/** reference to the actual Monitor implementation */
	private Monitor monitor;
	
	public MonitorHolder(Monitor monitor)
	{
		this.monitor = monitor;
	}
	
	/**
	 * <ol>
	 * <li>Clear any existing record of required rules</li>
	 * <li>If the current platform supports the monitor and it may run in the current airplane
	 * mode state, walk through the given collection of {@link Rule}s to record every Rule whose
	 * {@link Condition}s require this monitor.</li>
	 * </ol>
	 */
	public final void reloadMetadata(List rules)
	{
		ProferenceLog.debug("Reloading metadata for " + monitor.getClass().getSimpleName());
		
		// The set is cleared first, so an unsupported monitor, or one held off by airplane mode,
		// ends with no required rules and will not be started.
		requiredRules.clear();

		if (!monitor.isSupported())
		{
			ProferenceLog.debug("This platform does not support " + monitor.getClass().getSimpleName());
		}
		else if (DeviceState.getInstance().isAirplaneMode() && !monitor.isMonitorEnabled())
		{
			ProferenceLog.debug(monitor.getClass().getSimpleName() + " monitor should not run in Airplane mode - not running");
		}
		else
		{
			for (Rule r : (List<Rule>) rules)
			{
				for (Condition c : (Iterable<Condition>) r.getConditions())
				{					
					// Only the direct children of an OR or a NOT are unwrapped here; deeper
					// nesting is handled by the container recursion in addRequirement.
					if (OR.class.isAssignableFrom(c.getClass()))
					{
						// apply the OR to all its child conditions
						for (Condition c2 : (List<Condition>) ((OR) c).getConditions())
						{
							addRequirement(c2, r.getName());
						}
					}
					// add to the map if a negation
					else if (NOT.class.isAssignableFrom(c.getClass()))
					{
						// a NOT condition always only has one
						Condition c2 = ((NOT) c).getCondition();
						addRequirement(c2, r.getName());
					}
					// check for a requirement in the given rule
					else
					{
						addRequirement(c, r.getName());
					}
				}			
			}
			
			ProferenceLog.debug(requiredRules.size() + " rules require a " + monitor.getClass().getSimpleName());
		}

	}
	
	/**
	 * Add a {@link Rule#getName()} to the collection of required rules if the given
	 * {@link Condition} is of one of the types the monitor requires.
	 * <br>
	 * If the given Condition is a container class, recurse down - otherwise work
	 * out if the given Condition requires this *particular* monitor
	 * 
	 * @param c a given condition
	 * @param ruleName a Rule's name
	 */
	private void addRequirement(Condition c, String ruleName)
	{
		// a given condition may really be a condition container
		// handle this directly by walking down the tree
		if (c instanceof ConditionContainer)
		{
			for (Condition c2 : (List<Condition>) ((ConditionContainer) c).getChildren())
			{
				addRequirement(c2, ruleName);
			}
		}
		else
		{		
			// check if the given condition requires this monitor - a Monitor can have
			// multiple required types
			Class[] reqs = monitor.getRequiredTypes();

			for (Class clz : reqs)
			{
				if (clz.isAssignableFrom(c.getClass()))
				{
					// The set holds rule names, so several matching conditions in one rule count
					// once; rules that share a name also count once.
					requiredRules.add(ruleName);
					ProferenceLog.debug(monitor.getClass().getSimpleName() + " required by " + c.getClass().getSimpleName() + " in Rule '" + ruleName + "'");
				}
			}
		}
	}
	
	/**
	 * @return a reference to the actual Monitor implementation
	 */
	public final Monitor getMonitor()
	{
		return monitor;
	}

	/**
	 * @return true if at least one Rule has an explicit dependency on this
	 * monitor to produce state information at runtime
	 */
	public final boolean hasRequiredRules()
	{
		// This is true when at least one rule name was recorded by the last metadata reload.
		return requiredRules.size() > 0;
	}
	
	/**
	 * @return a Set&lt;String&gt; of Rule names that strictly require this monitor to be on
	 */
	public final Set getRequiredRules()
	{
		return requiredRules;
	}
	
	/**
	 * @return true if the monitor is currently running 
	 */
	public final boolean isRunning()
	{
		return running;
	}
	
	/**
	 * Sets the asynchronous monitor running state
	 */
	public final void setRunning(boolean running)
	{
		this.running = running;
	}

	/**
	 * @return true if the monitor is enabled
	 */
	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Enables the monitor
	 */
	public final void enable()
	{
		this.enabled = true;
	}
	
	/**
	 * @param disabledReason the reason why the monitor is disabled
	 */
	public final void disable(String disabledReason)
	{
		this.enabled = false;
		this.disabledReason = disabledReason;
	}
	
	/**
	 * @return the reason *why* the monitor was last disabled
	 */
	public final String getDisabledReason()
	{
		return disabledReason;
	}
}
