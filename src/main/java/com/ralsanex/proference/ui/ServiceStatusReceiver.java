/*
 * Receives service status broadcasts and stores the ServiceState from the profCom_SERVICE_STATUS
 * extra on the rules activity. It then refreshes the activity's options menu on the UI thread.
 */
package com.ralsanex.proference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.ServiceState;

final class ServiceStatusReceiver extends BroadcastReceiver {
	
	final RulesActivity activity;
	
	ServiceStatusReceiver(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("profCom_SERVICE_STATUS")) {
			activity.serviceState = (ServiceState) intent.getSerializableExtra(
							  "profCom_SERVICE_STATUS");
			ProferenceLog.debug("Service state: " + activity.serviceState);
		} else {
			// A broadcast without that extra throws IllegalStateException and never reaches the
			// menu refresh.
			throw new IllegalStateException();
		}
		// The refresh is posted through runOnUiThread only after serviceState has been set.
		activity.runOnUiThread(new ServiceStatusUpdater(this));	
	}
}
