/*
 * GuardedTask whose work step calls shutdown on the rules activity's executor; the context goes to
 * the GuardedTask constructor.
 */
package com.ralsanex.proference.ui;

import android.content.Context;

import com.ralsanex.proference.service.GuardedTask;

final class RulesServiceController extends GuardedTask {
	
	final RulesActivity activity;
	
	RulesServiceController(RulesActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	/**
	 * shut down the activity's executor
	 */
	@Override
	public final void doWork() {
		activity.executor.shutdown();
	}
}
