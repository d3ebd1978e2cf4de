package com.ralsanex.proference.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles broadcast state change {@link Intent}s by queueing a {@link WakeLockTask} on the
 * service's executor, which hands the Intent to the {@link RuleEngine} while a wake lock
 * is held.
 */
final class StateChangeReceiver extends BroadcastReceiver
{
	/** the current running service on which receiver methods can be executed
	 */
	final Service service;

	StateChangeReceiver(Service service)
	{
		super();
		this.service = service;
	}

	@Override
	public final void onReceive(Context ctx, Intent i)
	{	
		// only queue work while the executor accepts it
		if (!service.executor.isShutdown())
		{
			// the wakelock is acquired on a worker thread asynchronously 
			WakeLockTask task = new WakeLockTask(this, service, i);
			
			// The work is moved off the receiver's thread; the wake lock is taken only when the
			// task runs, so the device may sleep before then.
			service.executor.execute(task);
		}
	}	
}
