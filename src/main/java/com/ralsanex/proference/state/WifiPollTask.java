/*
 * Periodic task that scans for nearby Wifi networks and reports changes to DeviceState. poll holds
 * the Wifi KeyedLock and a scan-only WifiLock, switches Wifi on if it was off, registers a
 * ScanResultReceiver, starts a scan and waits up to 15 seconds for it. On success the SSIDs, plus
 * the connected network, form a set that is stored as pending and broadcast only when it differs
 * from the applied set. Nested finally blocks then unregister the receiver, release both locks and
 * switch Wifi back off if this poll switched it on. waitForWifiState blocks until a transitional
 * Wifi state settles.
 */
package com.ralsanex.proference.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ralsanex.proference.KeyedLock;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.setting.SettingException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WifiPollTask extends PollTask {
    
    /**
     * Only used to name states in log and exception messages; a state missing from the map prints
     * as null.
     */
    private static final Map STATE_NAMES = new HashMap();
    static {
        STATE_NAMES.put(WifiManager.WIFI_STATE_DISABLED, "OFF");
        STATE_NAMES.put(WifiManager.WIFI_STATE_ENABLED, "ON");
        STATE_NAMES.put(WifiManager.WIFI_STATE_DISABLING, "TURNING OFF");
        STATE_NAMES.put(WifiManager.WIFI_STATE_ENABLING, "TURNING ON");
    }

    /**
     * An instance field that the finally block reads. A start state outside the four handled
     * below, such as unknown, leaves the value from the previous poll in place.
     */
    private boolean wasOn = false;
    
    public WifiPollTask() {
        super("profCom_POLL_WIFI", "polling.wifi.interval", MonitorType.Wifi); 
    }
    
    @Override
    protected final void poll(final Context context) throws SettingException, InterruptedException {
        // Taken before the outer try, so the release in its finally only runs once the lock is
        // held.
        KeyedLock.acquire(MonitorType.Wifi);
        DeviceState state = DeviceState.getInstance();
        
        try {

            WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        
            // remember to always release the lock
            WifiManager.WifiLock lock = null;
            ScanResultReceiver receiver = null;
            try {
                ProferenceLog.debug("Acquiring (scan only) Wifi lock");
                // Released in the inner finally only if it is still held.
                lock = mgr.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "Proference");
                lock.acquire();

                ProferenceLog.debug("Turning on Wifi if necessary");
                
                ProferenceLog.debug("Checking to see if Wifi was originally on");
                // Example: ENABLING sets wasOn true and waits until ENABLED, so no extra switching
                // happens. DISABLING sets wasOn false and waits for DISABLED before Wifi is
                // switched on again.
                int preStartState = mgr.getWifiState();
                if (preStartState == WifiManager.WIFI_STATE_DISABLED) {
                    wasOn = false;
                }
                else if (preStartState == WifiManager.WIFI_STATE_DISABLING) {
                    wasOn = false;
                    waitForWifiState(preStartState, mgr);
                }
                else if (preStartState == WifiManager.WIFI_STATE_ENABLED) {
                    wasOn = true;
                }
                else if (preStartState == WifiManager.WIFI_STATE_ENABLING) {
                    wasOn = true;
                    waitForWifiState(preStartState, mgr);
                }
                ProferenceLog.debug("Wifi was originally " + (wasOn ? "ON" : "OFF"));
                
                if (!wasOn) {
                    ProferenceLog.debug("Turning Wifi on for scan");
                    mgr.setWifiEnabled(true);
    
                    // The request is asynchronous: wait until Wifi has left OFF and reached ON.
                    waitForWifiState(WifiManager.WIFI_STATE_ENABLING, mgr);
                    ProferenceLog.debug("Wifi turned on: " + mgr.isWifiEnabled());
                }

                ProferenceLog.debug("Wifi turned on - registering receiver");
                // The receiver writes scanComplete and notifies notifier. Both are created for
                // each poll and shared only with that poll's receiver.
                final Object notifier = new Object();
                final boolean[] scanComplete = new boolean[1];
                receiver = new ScanResultReceiver(this, scanComplete, notifier);
                context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                ProferenceLog.debug("Starting to scan for Wifi");
                boolean scanStarted = mgr.startScan();
                if (!scanStarted) {
                    // The finally blocks unregister the receiver, turn Wifi back off and release
                    // the two locks.
                    throw new SettingException("Could not start scanning Wifi - startScan() returned false");
                }
                ProferenceLog.debug("Scan started");

                synchronized (notifier) {
                    // Returns on the receiver's notify or after 15 seconds, and scanComplete, not
                    // the wake-up itself, tells the two cases apart. An interrupt ends the poll
                    // with InterruptedException after the finally blocks have run.
                    notifier.wait(15 * 1000);
                    ProferenceLog.debug("Wait ended due to " + (scanComplete[0] ? "finish" : "timeout"));
                }
                context.unregisterReceiver(receiver);
                // Nulled so the finally block does not unregister the same receiver a second time.
                receiver = null;

                if (scanComplete[0]) {
                    ProferenceLog.debug("Scan complete");
    
                    // Results are read only after a completed scan; after a timeout the applied
                    // and pending sets stay as they were.
                    final List<ScanResult> results = mgr.getScanResults();
                    
                    Set nearbyDevicesNew = new HashSet();
                    for (Iterator iter = results.iterator(); iter.hasNext();) {
                        final ScanResult device = (ScanResult) iter.next();
                        String name = ProferenceUtils.dequote(device.SSID);
                        ProferenceLog.debug("Nearby: '" + name + "' " + device);
                        nearbyDevicesNew.add(name);
                    }
                    
                    // add the currently connected network if it is missing from the results
                    if (state.getConnectedWifi() != null && !nearbyDevicesNew.contains(state.getConnectedWifi().getSSID())) {
                        nearbyDevicesNew.add(ProferenceUtils.dequote(state.getConnectedWifi().getSSID()));
                        ProferenceLog.debug("Adding in currently connected wifi: " + state.getConnectedWifi().getSSID());
                    }
                    

                    // Compared with the applied set. An unchanged result sends no broadcast and
                    // leaves any earlier pending set in place.
                    if (nearbyDevicesNew.equals(state.getNearbyWifi())) {
                        ProferenceLog.debug("Nearby Wifi devices UNchanged");
                    } else {
                        ProferenceLog.debug("Nearby Wifi devices changed");
                        state.setPendingNearbyWifi(nearbyDevicesNew);
                        context.sendBroadcast(new Intent("profCom_STATE_CHANGE")
                            .putExtra("changed", "nearby_wifi"));
                    }
                } else {
                    ProferenceLog.debug("Scan timed out after 15 sec");
                }

            } finally {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
                if (lock != null) {
                    if (lock.isHeld()) {
                        lock.release();
                        ProferenceLog.debug("Wifi lock released");
                    }
                }
                // Wifi is only turned back off if this poll turned it on, also when the scan failed.
                if (!wasOn) {
                    ProferenceLog.debug("Wifi was originally off - turning back off");
                    mgr.setWifiEnabled(false);
                    // A SettingException thrown by this wait replaces any exception already
                    // propagating from the try block.
                    waitForWifiState(WifiManager.WIFI_STATE_DISABLING, mgr);
                    ProferenceLog.debug("Wifi returned to normal");
                } else {
                    ProferenceLog.debug("Wifi was originally on - leaving on");
                }
            }
        } finally {

            KeyedLock.release(MonitorType.Wifi);
            ProferenceLog.debug("Wifi mutex released");
        }
    }
    
    // Waits until the Wifi state has moved on from a transitional state.
    public static void waitForWifiState(int startState, WifiManager mgr) throws SettingException {
        int desiredState; 
        int fromState;

        ProferenceLog.debug("Waiting for state to change from " + STATE_NAMES.get(startState));
        // DISABLED and ENABLED are already settled, so there is nothing to wait for. Any other
        // value, including unknown, takes the DISABLING branch below.
        if (startState == WifiManager.WIFI_STATE_DISABLED) {
            ProferenceLog.debug("Wifi is disabled - no wait needed (state not changing)");
            return;
        }
        else if (startState == WifiManager.WIFI_STATE_ENABLED) {
            ProferenceLog.debug("Wifi is enabled - no wait needed (state not changing)");
            return;
        }
        else if (startState == WifiManager.WIFI_STATE_ENABLING) {
            // fromState is the settled state that a switch request leaves, so still reading it
            // means the request has not taken effect yet.
            desiredState = WifiManager.WIFI_STATE_ENABLED;
            fromState = WifiManager.WIFI_STATE_DISABLED;
        }
        else { // WIFI_STATE_DISABLING
            desiredState = WifiManager.WIFI_STATE_DISABLED;
            fromState = WifiManager.WIFI_STATE_ENABLED;
        }

        final long start = System.currentTimeMillis();
        // Polls every 500 ms while the state is transitional, or still the one a change just asked
        // for has not left yet; the wait fails after 15 seconds. Interrupts are swallowed so the
        // wait carries on.
        while (mgr.getWifiState() == startState || mgr.getWifiState() == fromState) {
            long elapsed = System.currentTimeMillis() - start;
            // The timeout is checked before sleeping, so the whole wait can last about 15.5
            // seconds.
            if (elapsed > (15 * 1000L)) {
                throw new SettingException("State did not change from " + STATE_NAMES.get(startState) + " in 15 secs");
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException woken) {
            }
        }
        int endState = mgr.getWifiState(); 
        // A transitional state can end in a different state, for example enabling that fails
        // into the unknown state, and that counts as an error.
        if (endState != desiredState) {
            throw new SettingException(
                    "End state not reached - started as " + STATE_NAMES.get(startState)
                            + " and ended as " + STATE_NAMES.get(desiredState));
        }
        ProferenceLog.debug("Wait complete - started as " + STATE_NAMES.get(startState)
                + " and ended as " + STATE_NAMES.get(desiredState));
    }
    
    @Override
    public final void reset(Context context) {
        // Replaces the pending nearby set with an empty one and broadcasts a nearby_wifi change,
        // whatever the current value is.
        DeviceState state = DeviceState.getInstance();
        
        state.setPendingNearbyWifi(new HashSet());
        context.sendBroadcast(new Intent("profCom_STATE_CHANGE")
                        .putExtra("changed", "nearby_wifi"));
    }
    
    @Override
    public final Class[] getRequiredTypes() {
        return new Class[] { InRangeWifiCondition.class };
    }

    @Override
    public final boolean isPeriodic() {
        return true;
    }

    @Override
    public final boolean isWakeup() {
        return false;
    }
}
