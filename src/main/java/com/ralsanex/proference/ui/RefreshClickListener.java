/*
 * On click, calls RulesActivity.showMarket with the captured activity, the same as
 * ReloadClickListener2.
 */
package com.ralsanex.proference.ui;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {

	final RulesActivity activity;
	
	RefreshClickListener(RulesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		RulesActivity.showMarket(activity);
	}
}
