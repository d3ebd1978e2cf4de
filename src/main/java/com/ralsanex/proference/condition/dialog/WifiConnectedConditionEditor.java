package com.ralsanex.proference.condition.dialog;

/**
 * The Wifi network dialog of InRangeWifiConditionType, reporting a WifiConnectedCondition.
 */
public final class WifiConnectedConditionEditor extends InRangeWifiConditionType {

	/**
	 * This editor adds only the flag passed to InRangeWifiConditionType.
	 */
	public WifiConnectedConditionEditor() {
		super(true);
	}
}
