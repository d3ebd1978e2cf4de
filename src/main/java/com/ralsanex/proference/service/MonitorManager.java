package com.ralsanex.proference.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.state.BluetoothPoller;
import com.ralsanex.proference.state.CalendarPoller;
import com.ralsanex.proference.state.CellPollTask;
import com.ralsanex.proference.state.TimePollTask;
import com.ralsanex.proference.state.WifiPollTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles configuration and starting of all the monitors which notify the {@link Service}
 * of changes in the device state.
 * <p>
 * The monitors and their metadata are registered within the constructor, while the
 * monitors themselves are started asynchronously on a worker thread.
 */
public final class MonitorManager
{	
	/**
	 * This is the workhorse of the class - it maps {@link MonitorType} to the actual 
	 * Monitors along with metadata including whether the {@link Monitor} is actually running
	 * and what it depends on
	 */
	private Map<MonitorType, MonitorHolder> monitors = new HashMap<MonitorType, MonitorHolder>();

	/** A worker thread for asynchronous invocation of the monitors */ 
	private ExecutorService executor;

	Context context;

	/**
	 * Create and register the monitors, their metadata and prime the worker thread 
	 */
	public MonitorManager(Context context)
	{
		// The map has no entry for a type whose monitor is not registered here, so lookups for
		// such a type return null and the callers below would throw.
		monitors.put(MonitorType.Cell, new MonitorHolder(new CellPollTask()));
		monitors.put(MonitorType.Wifi, new MonitorHolder(new WifiPollTask()));
		monitors.put(MonitorType.Calendar, new MonitorHolder(new CalendarPoller()));
		monitors.put(MonitorType.Tick, new MonitorHolder(new TimePollTask()));

		// Bluetooth is registered only above API level 4; on older platforms there is no Bluetooth
		// entry in the map.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) 
			monitors.put(MonitorType.Bluetooth, new MonitorHolder(new BluetoothPoller()));

		// A single worker thread means monitor attaches queued by startMonitor run one after
		// another, in submission order.
		executor = Executors.newSingleThreadExecutor();
		
		this.context = context;
	}

	/**
	 * Controller method to delegate querying of a {@link MonitorHolder}'s enabled state
	 * to the Holder itself
	 */
	public final boolean isEnabled(MonitorType type)
	{
		return monitors.get(type).isEnabled();
	}

	/**
	 * Set the enabled state on the requested configurable {@link MonitorType}
	 * This will cause, after the {@link MonitorHolder}'s enabled state is set:
	 * <ul>
	 * <li>A disables change to be broadcast</li>
	 * <li>If enabling - if a given monitor is not already running, then the {@link MonitorType}'s
	 * configuration action is broadcast to start the monitor</li>
	 * <li>If disabling - a further disables change is broadcast when rules require the monitor
	 * and, if the monitor is running, the {@link MonitorType}'s configuration action is broadcast
	 * to stop it</li>
	 * </ul>
	 *  
	 * @param enabled true to enable the target monitor
	 * @param type the {@link MonitorType} for which to set the enabled state
	 * @param disabledReason a short phrase giving the reason for the disabling
	 * @throws RuntimeException for a non-configurable MonitorType
	 */
	public final void setEnabled(boolean enabled, MonitorType type, String disabledReason)
	{
		// The holder is looked up before the configurability check, but nothing is done with it
		// until that check passes.
		MonitorHolder monitor = monitors.get(type);

		// only monitors with a configuration action are configurable
		if (type.configAction == null)
		{
			throw new RuntimeException(type + " not configurable");
		}

		if (enabled)
		{
			monitor.enable();
		}
		else
		{
			monitor.disable(disabledReason);				
		}
		
		// The disables change is broadcast before any start or stop broadcast, on both the enable
		// and the disable path.
		context.sendBroadcast(new Intent("profCom_DISABLES_CHANGE"));
		
		if (enabled)
		{
			if (monitor.isRunning())
			{
				ProferenceLog.debug(type + " is already running - no need to restart");
			}
			else
			{
				ProferenceLog.debug(type + " has been re-enabled. Broadcasting in order to cause restart");
				// Broadcasting the configuration action makes the monitor config receiver stop and
				// restart this type, which starts it again only if rules still require it.
				context.sendBroadcast(new Intent(type.configAction));
			}
		}
		else
		{
			// A second disables change is sent when at least one rule depends on the monitor being
			// disabled.
			if (monitor.getRequiredRules().size() > 0)
			{
				context.sendBroadcast(new Intent("profCom_DISABLES_CHANGE"));
			}
			
			// stop the monitoring by broadcasting the change
			if (monitor.isRunning())
			{
				ProferenceLog.debug(type + " is running - broadcasting to stop");
				// The same configuration action is sent as on enabling; the receiver's
				// stop-then-start sequence leaves the monitor stopped because startMonitor now
				// sees it as disabled.
				context.sendBroadcast(new Intent(type.configAction));
			}
			else
			{
				ProferenceLog.debug(type + " is not running - no need to stop" );
			}			
		}
	}
	
	/**
	 * @return the map of {@link MonitorType} to {@link MonitorHolder}
	 */
	public final Map<MonitorType, MonitorHolder> getMonitors()
	{
		// This is the live map, not a copy, so callers can change the registered monitors.
		return monitors;
	}

	/**
	 * Re-enables all available monitors, re-caches their required metadata and starts each
	 * one that at least one {@link Rule} requires
	 * 
	 * @param rules a collection of rules which will be checked to see if any monitor has had
	 * requirements added
	 */
	public final void startAllMonitors(List rules)
	{
		// the monitors are re-enabled below, so old notifications about disabled monitors are cleared
		ProferenceLog.debug("Clearing old notifications");
		context.sendBroadcast(new Intent("profCom_DISABLES_CHANGE"));
		
		ProferenceLog.debug("Starting all monitors");
		for (MonitorType type : monitors.keySet())
		{
			// reset the enabled state on each MonitorHolder
			ProferenceLog.debug("Resetting enabled status for " + type);
			// Every monitor is re-enabled first, so any earlier disable made through setEnabled is
			// lost on a full start.
			monitors.get(type).enable();	
			
			ProferenceLog.debug("Starting " + type + " monitor");
			startMonitor(type, rules);
		}

		ProferenceLog.debug("All monitors started (where applicable)");
	}

	/**
	 * Stop all running Monitors. Does not disable monitors
	 */
	public final void stopAllMonitors()
	{
		ProferenceLog.debug("Stopping monitors");
		for (MonitorType type : monitors.keySet())
		{
			stopMonitor(type);
		}
		
		ProferenceLog.debug("Clearing notifications");
		context.sendBroadcast(new Intent("profCom_DISABLES_CHANGE"));

	}
	
	/**
	 * Controller method to determine from the given {@link MonitorHolder} whether the underlying
	 * {@link Monitor} requires running and, if it does, delegate to the {@link Monitor} itself
	 * to be attached (task is run asynchronously)
	 * @param type the type of monitor to start
	 * @param rules a collection of {@link Rule}s to process
	 */
	public final void startMonitor(MonitorType type, List rules)
	{
		MonitorHolder monitor = monitors.get(type);

		// reload the required metadata for the given rules
		monitor.reloadMetadata(rules);

		if (!monitor.isEnabled())
		{
			ProferenceLog.debug(type + " scanning disabled");
		}
		else if (!monitor.hasRequiredRules())
		{
			ProferenceLog.debug(type + " monitor not required");
		}
		else if (monitor.isRunning())
		{
			ProferenceLog.debug(type + " monitor already in use");
		}
		else
		{			
			// don't start it up on the calling thread - hand it to the worker thread
			Runnable task = new MonitorStartTask(this, context, monitor, type);
			// The running flag is set by the task on the worker thread, so two startMonitor calls
			// made before it runs can both queue an attach.
			executor.execute(task);
		}
	}
	
	/**
	 * Attempts to cause the {@link Monitor} to detach from its appropriate listener
	 * @param type the type of monitor to stop
	 */
	public final void stopMonitor(MonitorType type)
	{
		MonitorHolder monitor = monitors.get(type);
		
		if (monitor.isRunning())
		{
			ProferenceLog.debug("Stopping " + type + " monitor");
			// The running flag is cleared only after detach returns; if detach throws, the monitor
			// stays marked as running.
			monitor.getMonitor().detach(context);
			monitor.setRunning(false);
		}
		else
		{
			ProferenceLog.debug(type + " monitor not running");
		}
	}
}
