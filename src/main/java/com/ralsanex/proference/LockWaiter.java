package com.ralsanex.proference;

import java.util.concurrent.locks.Condition;

final class LockWaiter {
	
	Condition condition;
	/** Whether the lock is currently held */
	Boolean held;
	AcquireSite site;
	
	
	private LockWaiter(Condition condition, Boolean held, AcquireSite site) {
		super();
		this.condition = condition;
		this.held = held;
		this.site = site;
	}
	
	/**
	 * Create a new waiter for an incoming thread that
	 * wants the lock.
	 */
	static LockWaiter newWaiter() {

		// Index 2 skips this method and acquire to reach acquire's caller.
		StackTraceElement c = new Exception().getStackTrace()[2];

		// Created as held, because the first thread to ask for a key takes it at once.
		return new LockWaiter(
				KeyedLock.lock.newCondition(),
				Boolean.TRUE /* initialise the lock as held */,
				new AcquireSite(c));		
	}
}
