/*
 * When the sliding drawer closes, its handle background is set to the up arrow. HandleOpenListener
 * sets the down arrow when the drawer opens.
 */
package com.ralsanex.proference.ui;

import android.widget.SlidingDrawer;

import com.ralsanex.proference.R;

final class HandleCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	
	final RulesActivity activity;
	private final SlidingDrawer drawer;
	
	HandleCloseListener(RulesActivity activity, SlidingDrawer drawer) {
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public void onDrawerClosed() {
		drawer.getHandle().setBackgroundResource(R.drawable.arrow_up);
	}
}
