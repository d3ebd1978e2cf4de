/*
 * Click listener whose onClick does nothing, for views that need a listener but no action.
 */
package com.ralsanex.proference.ui;

import android.view.View;

final class NoOpViewClickListener implements View.OnClickListener {
	
	final RulesActivity activity;
	
	NoOpViewClickListener(RulesActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * intentionally a no-op
	 */
	@Override
	public final void onClick(View v) {}
}
