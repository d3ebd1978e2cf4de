package com.ralsanex.proference.service;

import com.ralsanex.proference.ContextAction;

/**
 * A Monitor is attached to and detached from its Android mechanism through its
 * {@link ContextAction} methods.
 * <p>
 * Each Monitor may or may not be started up by the {@link Service}, depending on whether
 * the current device supports it and whether it is strictly required by a given rule.
 */
public interface Monitor extends ContextAction
{
	/**
	 * This method will be used to ascertain the supported state for the current platform.
	 * @return true if the currently executing platform supports the given monitor
	 */
	public boolean isSupported();
	
	/**
	 * @return whether the monitor may run
	 */
	public boolean canRun();
	
	/**
	 * @return whether the monitor may run while the device is in airplane mode
	 */
	public boolean isMonitorEnabled();
	
	/**
	 * @return the condition classes that require this Monitor to run
	 */
	public Class[] getRequiredTypes();		

	/**
	 * @return true while the monitor is actively scanning
	 */
	public boolean isActive();
}
