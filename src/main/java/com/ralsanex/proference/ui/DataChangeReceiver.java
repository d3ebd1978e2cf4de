/*
 * Broadcast receiver that passes each received intent to a DataChangeRunnable on the activity's UI
 * thread, so the adapter and rule list are only touched there.
 */
package com.ralsanex.proference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataChangeReceiver extends BroadcastReceiver {
	final RulesActivity activity;

	DataChangeReceiver(RulesActivity rulesActivity) {
		this.activity = rulesActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.runOnUiThread(new DataChangeRunnable(this, intent));
	}
}
