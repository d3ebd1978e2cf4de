/*
 * Passes a plugin's answer from a broadcast callback to a thread blocked on a shared lock object.
 * The answer is a boolean, true only when the broadcast's result code is 16, and it is written
 * into slot 0 of an array owned by the caller. notify then wakes one thread waiting on that same
 * lock, so the waiting side must hold the lock and wait on it for the hand-off to reach it.
 */
package com.ralsanex.proference.condition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

/** Stores the plugin's answer (result code 16 or not) and wakes the thread waiting on the lock */
final class PluginPingReceiver extends BroadcastReceiver {

	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	final PluginCondition owner;

	/**
	 * Holder shared with the waiting thread; onReceive writes only slot 0, so the caller must pass
	 * an array with at least one element.
	 */
	private final Boolean[] result;

	/**
	 * Must be the same object the waiting thread calls wait on, or notify wakes nobody.
	 */
	private final Object lock;
	
	///////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////
	PluginPingReceiver(final PluginCondition theOwner, final Object theLock, final Boolean[] theResult) {
		owner=theOwner;
		lock=theLock;
		result=theResult;
	}

	///////////////////////////////////////////////////////////
	// methods
	///////////////////////////////////////////////////////////
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final boolean satisfied=16==getResultCode();
		ProferenceLog.debug("Plugin responded "+satisfied);
		// The write and the notify happen inside the lock, so the woken thread sees the new value
		// in slot 0; notify wakes only one waiter.
		synchronized(lock) {
			result[0]=satisfied;
			lock.notify();
		}
	}
}
