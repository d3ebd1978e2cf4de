package com.ralsanex.proference.service;

import com.ralsanex.proference.ProferenceLog;

/**
 * Compares the installed version with the latest one and lets the service
 * handle a newer version
 */
final class PeriodicCheckTask implements Runnable
{
	final Service service;

	PeriodicCheckTask(Service service)
	{
		this.service = service;
	}
	
	@Override
	public final void run()
	{
		long time = System.currentTimeMillis();
		
		int version = Service.getVersionCode(service);
			
		int latest = Service.fetchLatestVersion(version, false);
			
		// A value that is zero or negative is treated as no answer and never triggers a
		// notification.
		if (latest > 0 && latest > version)
		{
			Service.showUpdateNotification(service, version, latest);
		}
		
		// The time taken covers both the version lookup and the fetch.
		ProferenceLog.debug("Check took " + (System.currentTimeMillis() - time) + " ms");
	}
}
