/*
 * Brings the profile service up while holding the KeyedLock's Service key. It attaches the data
 * store, loads every stored Rule, builds a RuleEngine over them and starts the rule monitors. It
 * then registers the service's receivers for system and custom actions and starts listening for
 * telephony service-state and cell-location changes. The state is set to UP and broadcast as
 * profCom_SERVICE_STATUS only after all of that returns, so an exception part-way leaves the state
 * unchanged, with the lock released. A second Setup fails until something, such as Teardown, moves
 * the state off UP.
 */
package com.ralsanex.proference.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.PowerMonitor;

/**
 * Starts up the profile service while holding the Service lock of the KeyedLock.
 */
final class Setup extends GuardedTask {
    
    /**
     * Service whose fields this task fills in; every receiver, monitor and the DAO are read from
     * it.
     */
    final Service service;
    
    Setup(final Service service, final Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final void doWork() throws InterruptedException {
        // Blocks until the Service key is free; Setup and Teardown both hold it for their whole
        // work, so their registration changes cannot interleave.
        KeyedLock.acquire(MonitorType.Service);
        // The check sits outside the try, so the lock is released by hand before throwing; the
        // finally only covers the work below.
        if (this.service.state == ServiceState.UP) {
            KeyedLock.release(MonitorType.Service);
            throw new IllegalStateException("Already setup - cannot setup again");
        }
        try {
            ProferenceLog.debug("#### START SETUP");
            //
            // Load the Rules
            //
            service.dao.attach(Service.instance);
            
            // The rules list is kept on the service and handed to both the RuleEngine and
            // startAllMonitors, so both work from the same loaded rules.
            service.rules = service.dao.findAll(Rule.class);
            service.monitors = new RuleEngine(service.rules, service);
        
            // Each IntentFilter names exactly one action, so a receiver that reacts to several
            // actions is registered once per action.
            service.registerReceiver(service.ruleNameReceiver, new IntentFilter("profCom_PROFILE_USAGE"));
            service.registerReceiver(service.powerReceiver, new IntentFilter("profCom_STATE_CHANGE"));
            service.registerReceiver(service.airplaneMonitor, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
            service.monitorController.startAllMonitors(service.rules);    
            service.registerReceiver(service.headsetMonitor, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            
            // A fresh PowerMonitor is created on every setup and kept on the service, so Teardown
            // can unregister this same instance.
            service.powerMonitor = new PowerMonitor(service);
            service.registerReceiver(service.powerMonitor, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            
            // The TelephonyManager is kept on the service because Teardown needs it to stop the
            // listener with LISTEN_NONE; the observer is attached to the service before listening
            // starts.
            service.telephony = (TelephonyManager)service.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            service.stateObserver.attach(Service.instance);
            service.telephony.listen(service.stateObserver, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION);
            
            // btMonitor gets four separate registrations, one per Bluetooth action, while Teardown
            // unregisters it with a single call.
            service.registerReceiver(service.btMonitor, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
            service.registerReceiver(service.btMonitor, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            service.registerReceiver(service.btMonitor, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
            service.registerReceiver(service.btMonitor, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            
            // ACTION_STATE_CHANGED is also routed to btOnOffMonitor, so an adapter on/off change
            // reaches both receivers.
            service.registerReceiver(service.btOnOffMonitor, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            service.btOnOffMonitor.attach(Service.instance);
            
            service.registerReceiver(service.wifiMonitor, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
            service.registerReceiver(service.wifiMonitor, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            service.registerReceiver(service.stateReceiver, new IntentFilter("profCom_CONFIG_CHANGE"));
            service.registerReceiver(service.connectivityReceiver, new IntentFilter("profCom_BT_CFG_CHANGE"));
            service.registerReceiver(service.connectivityReceiver, new IntentFilter("profCom_WIFI_CFG_CHANGE"));
            service.registerReceiver(service.connectivityReceiver, new IntentFilter("profCom_CELL_CFG_CHANGE"));
            service.registerReceiver(service.screenMonitor, new IntentFilter(Intent.ACTION_SCREEN_ON));
            service.registerReceiver(service.screenMonitor, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            service.registerReceiver(service.travelMonitor, new IntentFilter("profCom_CELL_HIST_CHANGE"));

            // UP is set only after every registration above has returned; the broadcast carries
            // the enum as a Serializable extra.
            service.state = ServiceState.UP;
            service.sendBroadcast(new Intent("profCom_SERVICE_STATUS").putExtra("profCom_SERVICE_STATUS",  service.state));
            ProferenceLog.debug("#### END SETUP");
        }
        finally {
            // Runs on both the success and the failure path of the work inside the try.
            KeyedLock.release(MonitorType.Service);
        }
    }
}
