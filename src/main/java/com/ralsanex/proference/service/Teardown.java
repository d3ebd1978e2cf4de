/*
 * Takes the profile service back down under the same KeyedLock Service key as Setup. It marks the
 * state GOING_DOWN and broadcasts it, clears the active rules, and unregisters every receiver and
 * the telephony listener that Setup installed. It then rolls back the settings, stops the
 * monitors, detaches the DAO, empties the current and original setting maps and resets
 * DeviceState. DOWN is set and broadcast only after all of that; if any step throws, the lock is
 * still released but the state stays GOING_DOWN.
 */
package com.ralsanex.proference.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.state.DeviceState;

/**
 * Shuts down the profile service while holding the Service lock of the KeyedLock.
 */
final class Teardown extends GuardedTask {
    
    final Service service;
    
    Teardown(final Service service, final Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final void doWork() throws SettingException, InterruptedException {
        KeyedLock.acquire(MonitorType.Service);
        // Refuses only when DOWN, so it also proceeds from GOING_DOWN or any other state; the lock
        // is released by hand because the try has not started yet.
        if (service.state == ServiceState.DOWN) {
            KeyedLock.release(MonitorType.Service);
            throw new IllegalStateException("Not setup - cannot tear down");
        }
        // Set before the try, so the first broadcast below announces that shutdown is in progress.
        service.state = ServiceState.GOING_DOWN;
        try {
            ProferenceLog.debug("#### START TEARDOWN");
            // The start time only feeds the duration in the closing log line.
            final long start = System.currentTimeMillis();
            service.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra("profCom_SERVICE_STATUS",  service.state));
            
            // Active rules are cleared before any receiver is unregistered.
            service.ruleNameReceiver.clearActiveRules();
            // unregister all the Receivers & monitors
            service.unregisterReceiver(service.powerMonitor);
            service.unregisterReceiver(service.headsetMonitor);
            // The observer is detached and the telephony listener stopped with LISTEN_NONE,
            // undoing both telephony steps of Setup.
            service.stateObserver.detach(Service.instance);
            service.telephony.listen(service.stateObserver, PhoneStateListener.LISTEN_NONE);
            service.unregisterReceiver(service.btOnOffMonitor);
            service.btOnOffMonitor.detach(Service.instance);
            service.unregisterReceiver(service.powerReceiver);
            service.unregisterReceiver(service.stateReceiver);
            service.unregisterReceiver(service.connectivityReceiver);
            service.unregisterReceiver(service.ruleNameReceiver);
            service.unregisterReceiver(service.btMonitor);
            service.unregisterReceiver(service.wifiMonitor);
            service.unregisterReceiver(service.screenMonitor);
            service.unregisterReceiver(service.airplaneMonitor);
            service.unregisterReceiver(service.travelMonitor);
            // roll back the settings
            service.monitors.rollbackAll(DeviceState.getInstance(), service);
            // Monitors stop only after the rollback has run through the RuleEngine that Setup
            // built.
            service.monitorController.stopAllMonitors();
            service.dao.detach(Service.instance);
            
            // Both setting maps and DeviceState are reset last, after the rollback has been given
            // the DeviceState instance, so a later Setup starts from empty state.
            SettingManager.getSettings().clear();
            SettingManager.getOriginalSettings().clear();
            DeviceState.reset();
            
            // DOWN is reached and broadcast only when every step above has completed.
            service.state = ServiceState.DOWN;
            service.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra("profCom_SERVICE_STATUS",  service.state));
            ProferenceLog.debug("#### END TEARDOWN Took:  "+(System.currentTimeMillis()-start)+"/ms");
        }
        finally {
            KeyedLock.release(MonitorType.Service);
        }
    }
}
