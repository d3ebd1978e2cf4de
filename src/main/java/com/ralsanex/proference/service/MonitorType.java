package com.ralsanex.proference.service;

/**
 * Use with {@link MonitorManager} to enable/disable the monitors which collect
 * information about the state of the device.  
 * Configurable Monitors carry the action that is broadcast when their configuration
 * changes, which allows the {@link MonitorType} to be queried for it.
 * <p>
 * Monitors without such an action (currently Calendar, Cell and Tick) are not
 * configurable.
 */
public enum MonitorType
{
	/**
	 * The action strings here must match the ones the monitor config receiver tests for.
	 */
	Bluetooth("profCom_BT_CFG_CHANGE"),
	Wifi("profCom_WIFI_CFG_CHANGE"),
	/**
	 * A null action marks the type as not configurable; setEnabled throws for it.
	 */
	Calendar(null),
	Cell(null),
	Tick(null);

	String configAction;
	
	private MonitorType(String configAction)
	{
		this.configAction = configAction;
	}
}
