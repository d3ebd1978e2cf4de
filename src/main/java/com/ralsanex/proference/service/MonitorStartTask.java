package com.ralsanex.proference.service;

import android.content.Context;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.ProferenceLog;

/**
 * Wrapper task for asynchronous attaching of a {@link Monitor}.
 * <p>
 * Attaching of the Monitor will be synchronized with respect to all others.
 */
final class MonitorStartTask extends GuardedTask
{
	private final MonitorHolder holder;
	private final MonitorType type;
	final MonitorManager manager;

	MonitorStartTask(MonitorManager manager, Context context, MonitorHolder holder, MonitorType type)
	{
		super(context);
		this.manager = manager;
		this.holder = holder;
		this.type = type;
	}

	@Override
	public final void doWork() throws InterruptedException
	{
		// allow only one Monitor attach operation at a time
		KeyedLock.acquire(com.ralsanex.proference.MonitorType.Monitor);

		try
		{
			// maintain state of monitors externally to the monitor itself   
			holder.setRunning(true);

			ProferenceLog.debug("Starting " + type + " monitor");

			holder.getMonitor().attach(manager.context);

			ProferenceLog.info(type + " monitor started");
		}
		finally
		{
			KeyedLock.release(com.ralsanex.proference.MonitorType.Monitor);
		}
	}
}
