package com.ralsanex.proference.service;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ui.ErrorReport;

/**
 * Logs all uncaught {@link Exception}s, reports them as an issue of the service and
 * exits the process.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler
{
	final Service service;

	CrashHandler(Service service)
	{
		this.service = service;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex)
	{
		ProferenceLog.logThrowable("+++++++++++++ Uncaught exception +++++++++++++", ex);

		// The issue is recorded before exiting, since nothing after System.exit runs.
		Service.addIssue(new ErrorReport(Service.class, null, ex, "Uncaught exception in service"), service);
		
		// The process always exits with status 1, whichever thread failed.
		System.exit(1);
	}
}
