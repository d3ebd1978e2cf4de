/*
 * When the sliding drawer opens, its handle background is set to the down arrow.
 * HandleCloseListener restores the up arrow when the drawer closes.
 */
package com.ralsanex.proference.ui;

import android.widget.SlidingDrawer;

import com.ralsanex.proference.R;

final class HandleOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	
	final RulesActivity activity;
	private final SlidingDrawer drawer;
	
	HandleOpenListener(RulesActivity activity, SlidingDrawer drawer) {
		this.activity = activity;
		this.drawer = drawer;
	}

	@Override
	public final void onDrawerOpened() {
		drawer.getHandle().setBackgroundResource(R.drawable.arrow_down);
	}
}
