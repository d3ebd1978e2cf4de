package com.ralsanex.proference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A keyed lock mechanism allowing for invidual
 * lock objects to be accessed by key.
 */
public class KeyedLock 
{
	private static final DateFormat TIME_FORMAT = new SimpleDateFormat("d/M HH:mm:ss.SSS");

	/**
	 * A fair lock that guards both maps. Each per-key Condition is created from it.
	 */
	static ReentrantLock lock = new ReentrantLock(true);
	
	private static Map<MonitorType, LockWaiter> waiters = new HashMap<MonitorType, LockWaiter>();
	
	private static Map<MonitorType, Thread> owners = new HashMap<MonitorType, Thread>();
		
	/**
	 * Acquire a particular lock.
	 * @param type  Monitor type.
	 * @throws InterruptedException
	 */
	public static final void acquire(MonitorType type) throws InterruptedException
	{
		if (type == null) {
			throw new IllegalArgumentException();
		}
			
		lock.lock();

		try {
			
			// A repeat acquire by the owner returns at once. It is not counted, so one release
			// frees the key.
			if (owners.get(type) == Thread.currentThread()) {
				
				/**
				 * Because this is a reentrant mechanism,
				 * it's possible that the same thread can ask
				 * for the lock more than once.
				 * 
				 * If that happens, just return success.
				 */
				return;
			}
			else if (!waiters.containsKey(type)) {
				
				/**
				 * So, no-one else wants this lock and no-one's ever acquired it - "normal" case.
				 */
				waiters.put(type, LockWaiter.newWaiter());
				owners.put(type, Thread.currentThread());
				return;
			}
			else if (waiters.get(type).held && !awaitRelease(waiters.get(type))) {
				
				/**
				 * So, the lock is already held by someone else.
				 * We wait for them to release, for at most 60 secs.
				 *
				 * We waited too long, let's log the fault, then fail the operation.
				 */
				AcquireSite usurpedSite = waiters.get(type).site;
				
				// Index 1 of the stack trace is the method that called acquire.
				StackTraceElement caller = new Exception().getStackTrace()[1]; 
				String callerName = caller.getClassName();
				CharSequence callerShortName = callerName.indexOf(".") != -1 ? callerName.substring(callerName.lastIndexOf(".")+1) : callerName;
				
				String usurpedName = usurpedSite.caller.getClassName();
				CharSequence usurpedShortName = usurpedName.indexOf(".") != -1 ? usurpedName.substring(usurpedName.lastIndexOf(".")+1) : usurpedName;
				
				CharSequence msg = new StringBuilder(callerShortName)
											 .append(" could not acquire ").append(type).append(" - still in use after ")
											 .append(60).append(" secs by ")
											 .append(usurpedShortName).append('.').append(usurpedSite.caller.getMethodName())
											 .append("(line ").append(usurpedSite.caller.getLineNumber()).append(')')
											 .append(" obtained at ").append(TIME_FORMAT.format(usurpedSite.timestamp));
				
				ProferenceLog.error(msg.toString());
				
				throw new LockTimeoutException(msg);		
			}
			else if (waiters.get(type).held) {
				/**
				 * This should never happen, but we check.
				 */
				throw new IllegalStateException();
			}
			else {
				/**
				 * OK, the lock is free, now it's our turn
				 */
				waiters.get(type).held = true;
				waiters.get(type).site = new AcquireSite(new Exception().getStackTrace()[1]); 
				owners.put(type, Thread.currentThread());
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Waits until the key is free, at most 60 secs in all, waiting again after a wakeup that finds
	 * it still held (taken first by another thread, or spurious). False when the time ran out.
	 */
	private static boolean awaitRelease(LockWaiter waiter) throws InterruptedException
	{
		long nanos = TimeUnit.SECONDS.toNanos(60);
		while (waiter.held) {
			if (nanos <= 0) {
				return false;
			}
			nanos = waiter.condition.awaitNanos(nanos);
		}
		return true;
	}
	
	/**
	 * Release a particular lock.
	 * @param type  Monitor type.
	 */
	public static final void release(MonitorType type)
	{
		if (type == null) {
			throw new IllegalArgumentException();
		}
		
		lock.lock();
		try {
			// Fails for a key that has never been acquired. Releasing a key that is not held still
			// succeeds.
			if (!waiters.containsKey(type)) {
				throw new IllegalStateException();
			} 
			else {
				owners.remove(type);
				// Only one waiter is signalled per release.
				waiters.get(type).held = false;
				waiters.get(type).condition.signal();
			}
		}
		finally {
			lock.unlock();
		}
	}
}
