package com.ralsanex.proference.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.ralsanex.proference.ProferenceException;

/**
 * Holds a WakeLock for the entire duration of the handling of the passed {@link Intent},
 * which represents a change in the device state.
 * <ul>
 * <li>Acquire the wakelock</li>
 * <li>Delegate the state change to {@link RuleEngine#handleStateChange(Context, Intent)}</li>
 * <li>Release the wakelock</li>
 * </ul>
 */
final class WakeLockTask extends GuardedTask
{
	/**
	 * The {@link Intent} encapsulating the change of state
	 */
	private final Intent stateChange;

	final StateChangeReceiver receiver;
	
	WakeLockTask(StateChangeReceiver receiver, Context context, Intent stateChange)
	{
		super(context);
		this.receiver = receiver;
		this.stateChange = stateChange;
	}

	@Override
	public final void doWork() throws ProferenceException
	{
		// a WakeLock keeps the device awake while the work is done 		
		PowerManager pwr = (PowerManager) receiver.service.getSystemService(Service.POWER_SERVICE);

		// partial wakelock
		PowerManager.WakeLock wl = pwr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Proference");

		wl.acquire();

		try
		{
			receiver.service.monitors.handleStateChange(receiver.service, stateChange);
		}
		finally
		{
			// Releasing in finally keeps a failed handleStateChange from leaving the device awake.
			wl.release();
		}
	}
}
