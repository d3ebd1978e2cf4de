/*
 * Uncaught-exception handler for the UI that logs the throwable and reloads ProferenceLog's
 * enabled preference. It then files an ErrorReport tagged with RulesActivity through
 * Service.addIssue and ends the process with exit status 1.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.Service;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final RulesActivity activity;

	CrashHandler(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		ProferenceLog.logThrowable("+++++++++++++ Uncaught exception +++++++++++++", ex);
		ProferenceLog.loadEnabledPreference();
		final ErrorReport report = new ErrorReport(RulesActivity.class, null, ex, "Uncaught exception in UI");
		Service.addIssue(report, activity);
		System.exit(1);
	}
}
