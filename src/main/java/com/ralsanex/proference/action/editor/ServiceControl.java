package com.ralsanex.proference.action.editor;

import com.ralsanex.proference.R;

/**
 * Enumeration of the different service control
 * actions the app can take.
 */
public enum ServiceControl {
	Start(R.string.svcctrl_start),
	Stop(R.string.svcctrl_stop),
	DoNothing(R.string.svcctrl_nothing);
	
	/**
	 * Each constant holds the string resource used as its label.
	 */
	ServiceControl(int resId) { this.resId = resId; }
	private int resId;
	public final int getResId() { return resId; }
}
