package com.ralsanex.proference;

/**
 * To help identify a PL monitor owner when logs show
 * someone is taking a long time to acquire an
 * already taken lock.
 */
final class AcquireSite {

	/**
	 * Taken when the site is created, which is also when the lock is taken.
	 */
	long timestamp = System.currentTimeMillis();
	StackTraceElement caller;

	public AcquireSite(StackTraceElement caller) {
		this.caller = caller;
	}
}
