/*
 * Restarts one monitor when a broadcast names its configuration change: Bluetooth, Cell or Wifi.
 * Each restart stops the monitor, then starts it again with the service's current rules. Any other
 * action is ignored.
 */
package com.ralsanex.proference.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles monitor configuration changes
 */
final class MonitorConfigReceiver extends BroadcastReceiver
{
	/**
	 * The service whose monitor controller and rule list each restart uses.
	 */
	final Service service;

	MonitorConfigReceiver(Service service)
	{
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context ctx, Intent i)
	{
		// simply stop and restart the monitor of the changed type
		if ("profCom_BT_CFG_CHANGE".equals(i.getAction()))
		{
			// Stopping comes before starting, so the Bluetooth monitor is fully restarted rather
			// than left running; the Cell and Wifi branches below follow the same order.
			service.monitorController.stopMonitor(MonitorType.Bluetooth);
			service.monitorController.startMonitor(MonitorType.Bluetooth, service.rules);
		}
		else if ("profCom_CELL_CFG_CHANGE".equals(i.getAction()))
		{
			service.monitorController.stopMonitor(MonitorType.Cell);
			service.monitorController.startMonitor(MonitorType.Cell, service.rules);
		}
		else if ("profCom_WIFI_CFG_CHANGE".equals(i.getAction()))
		{
			service.monitorController.stopMonitor(MonitorType.Wifi);
			service.monitorController.startMonitor(MonitorType.Wifi, service.rules);
		}
	}
}
