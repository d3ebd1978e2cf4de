/*
 * Broadcast receiver that logs the action and has the activity recompute its warnings for every
 * broadcast it receives, whatever the action.
 */
package com.ralsanex.proference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

final class WarningResetReceiver extends BroadcastReceiver {
	final RulesActivity activity;

	WarningResetReceiver(RulesActivity rulesActivity) {
		this.activity = rulesActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ProferenceLog.debug("Re-setting warnings for "+intent.getAction()+" broadcast");
		activity.updateWarnings();
	}
}
