/*
 * Keeps the activity in step with the drawer: opening sets delegateToUi and the locations title,
 * while closing clears it and restores the rules title.
 */
package com.ralsanex.proference.ui;

import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.View;

import com.ralsanex.proference.R;

final class DrawerStateListener implements DrawerListener {
	final RulesActivity activity;

	DrawerStateListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public final void onDrawerOpened(View drawerView) {
		activity.delegateToUi = true;
		// The menu is rebuilt after the flag changes so that it reflects the new delegateToUi
		// value.
		activity.refreshOptionsMenu();
		activity.setTitle(R.string.locationsTitle);
	}

	@Override
	public final void onDrawerClosed(View drawerView) {
		activity.delegateToUi = false;
		activity.refreshOptionsMenu();
		activity.setTitle(R.string.rulesTitle);
	}

	@Override
	public final void onDrawerStateChanged(int newState) {}
}
