/*
 * Runs as a task on the Service's handler to fetch the default Bluetooth adapter into
 * BluetoothController's adapter field, then wakes the thread in getAdapter that waits on the
 * shared lock.
 */
package com.ralsanex.proference.setting.dialog.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.GuardedTask;

final class AdapterFetcher extends GuardedTask {
	final BluetoothController controller;
	private final Object lock;

	AdapterFetcher(BluetoothController bluetoothController, Context context, Object lock) {
		super(context);
		this.controller = bluetoothController;
		this.lock = lock;
	}
	
	@Override
	public void doWork() {
		try {
			ProferenceLog.debug("Fetching default BT adapter");

			try {
				// On failure the trace is only printed and the field stays null, and the waiting
				// caller then returns null.
				controller.adapter = BluetoothAdapter.getDefaultAdapter();
				ProferenceLog.debug("BT adapter fetched");
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		} finally {
			ProferenceLog.debug("Sending ready signal");

			// This runs in finally, so the waiter is woken even when the fetch throws. A notify
			// sent before wait is lost, which is why the waiter checks the field before it waits.
			synchronized(lock) {
				lock.notify();
				ProferenceLog.debug("Notified");
			}

			ProferenceLog.debug("Ready signal sent");
		}
	}
}
