package com.ralsanex.proference;

public enum MonitorType {

	/**
	 * Good to have a +1 style next number concept - so that
	 * notification IDs are always incrementing and easy to see.
	 * So, use numbers for the notification IDs and starting
	 * way up high.
	 */

	Monitor(0, "Service monitor", 5574),
	Service(0, "Service startup/shutdown", 5575),
	
	Wifi(R.drawable.scan_wifi, "WiFi", 5576),
	Bluetooth(R.drawable.scan_bt, "Bluetooth", 5577),
	
	CellId(0, "Cell ID", 0),
	Calendar(0, "Calendar", 0),
	Tick(0, "Tick", 0);
	
	private int iconRes, notificationId;
	private String label;
		
	MonitorType(int iconRes, String label, int notificationId) {
		
		this.iconRes = iconRes;
		this.label = label;
		this.notificationId = notificationId;
	}
	
	/**
	 * Is this monitor capable of showing in the notification bar
	 * whilst it's active?
	 */
	public final boolean isNotifiable() {
		// An entry with a zero icon or zero id never shows a notification.
		return iconRes > 0 && notificationId > 0;
	}
	
	public final int getIconRes() {
		return iconRes;
	}
	
	public final CharSequence getLabel() {
		return label;
	}
	
	public final int getNotificationId() {
		return notificationId;
	}
}
