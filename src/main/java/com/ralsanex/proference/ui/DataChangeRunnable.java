/*
 * Handles one data-change broadcast on the UI thread and chooses by intent action: a data restore
 * reloads all rules, while config or rule-status changes only redraw the adapter's rows.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

final class DataChangeRunnable implements Runnable {
	final DataChangeReceiver receiver;
	private final Intent intent;

	DataChangeRunnable(DataChangeReceiver dataChangeReceiver, Intent intent) {
		this.receiver = dataChangeReceiver;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if("profCom_DATA_RESTORED".equals(intent.getAction())) {
			ProferenceLog.warn("@@@@@@@@@@@@@@@@@@@@@@@@@@ ");
			ProferenceLog.warn("@@@@@@@@@@@@@@@@@@@@@@@@@@ RESTORING DATA");
			ProferenceLog.warn("@@@@@@@@@@@@@@@@@@@@@@@@@@ ");
			receiver.activity.reloadRules();
		}
		else if("profCom_CONFIG_CHANGE".equals(intent.getAction())) {
			receiver.activity.adapter.notifyDataSetChanged();
		}
		else if("profCom_RULES_STATUS_CHANGE".equals(intent.getAction())) {
			receiver.activity.adapter.notifyDataSetChanged();
		}
		else {
			// Any other action is unexpected here and fails fast, with the action name as the
			// message.
			throw new IllegalArgumentException(intent.getAction());
		}
	}
}
