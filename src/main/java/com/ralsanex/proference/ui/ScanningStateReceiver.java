/*
 * Tracks Wi-Fi and Bluetooth scanning for the activity's scanning panel. Each broadcast names a
 * scanner in its type extra, and only the matching flag on the activity changes while the other
 * keeps its last value. The panel is then redrawn from both flags plus whether the service is
 * paused.
 */
package com.ralsanex.proference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.service.ServiceState;

final class ScanningStateReceiver extends BroadcastReceiver {
	final RulesActivity activity;

	ScanningStateReceiver(RulesActivity rulesActivity) {
		this.activity = rulesActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ProferenceLog.verbose("Recv: "+intent.getAction() + "@" + intent.getStringExtra("type"));
		// Any action other than SCANNING_STARTED counts as stopped.
		boolean active = intent.getAction().equals("SCANNING_STARTED");
		String scannerType = intent.getStringExtra("type");
		if(scannerType.equals(MonitorType.Bluetooth.getLabel())) {
			ProferenceLog.verbose("BT scanning changed - updating panel");
			activity.bluetoothActive = active;
			UiHelpers.updateScanningPanel(false, activity.wifiActive, activity.bluetoothActive,
					Service.getState()==ServiceState.PAUSED, RulesActivity.instance);
		}
		else if(scannerType.equals(MonitorType.Wifi.getLabel())) {
			ProferenceLog.verbose("WiFi scanning changed - updating panel");
			activity.wifiActive = active;
			UiHelpers.updateScanningPanel(false, activity.wifiActive, activity.bluetoothActive,
					Service.getState()==ServiceState.PAUSED, RulesActivity.instance);
		}
		else {
			// Other scanner types leave both flags and the panel unchanged.
			ProferenceLog.verbose("Ignoring " + scannerType);
		}
	}
}
