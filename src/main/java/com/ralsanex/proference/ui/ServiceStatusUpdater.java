/*
 * Runnable posted by ServiceStatusReceiver that refreshes the rules activity's options menu
 * through the receiver's activity reference.
 */
package com.ralsanex.proference.ui;

final class ServiceStatusUpdater implements Runnable {

	final ServiceStatusReceiver receiver;
	
	ServiceStatusUpdater(ServiceStatusReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		receiver.activity.refreshOptionsMenu();
	}
}
