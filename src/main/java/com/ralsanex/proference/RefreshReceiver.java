package com.ralsanex.proference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * Updates the state text of the owning Activity when a broadcast arrives. */
final class RefreshReceiver extends BroadcastReceiver {
	/** The instance of the owning Activity */
	final Proference owner;

	/** Ctor */
	RefreshReceiver(Proference inst) {
		owner = inst;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Any broadcast this receiver gets triggers a refresh. The intent contents are ignored.
		owner.updateStateText();
	}
}
