package com.ralsanex.proference.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

/**
 * Handles configuration changes by restarting the service's monitoring.
 * <p>
 * A boolean 'noSvcRestart' extra set to true on the Intent prevents the restart.
 */
final class ConfigChangeReceiver extends BroadcastReceiver
{
	final Service service;

	ConfigChangeReceiver(Service service)
	{
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context ctx, Intent i)
	{
		// A missing extra counts as false, so a restart happens unless the sender explicitly opts
		// out.
		boolean noRestart = i.getBooleanExtra("noSvcRestart", false);

		boolean restart = !noRestart;
		
		if (restart)
		{
			ProferenceLog.debug("Config changed - restarting service");
			// Monitoring is stopped before it is started, so running monitors are detached before
			// they are attached again.
			service.stopMonitoring();
			service.startMonitoring();	
		}
		else ProferenceLog.debug("Config changed - service restart not required");
	}
}
