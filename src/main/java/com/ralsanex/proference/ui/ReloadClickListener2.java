/*
 * On click, calls RulesActivity.showMarket with the captured activity, the same as
 * RefreshClickListener.
 */
package com.ralsanex.proference.ui;

import android.view.View;

final class ReloadClickListener2 implements android.view.View.OnClickListener {

	final RulesActivity activity;
	
	ReloadClickListener2(RulesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		RulesActivity.showMarket(activity);
	}
}
