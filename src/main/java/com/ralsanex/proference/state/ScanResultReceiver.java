/*
 * Broadcast receiver that WifiPollTask registers for scan results. It sets the shared one-element
 * flag array and wakes the thread waiting on the shared lock object, which lets the poller tell a
 * finished scan from a timeout.
 */
package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;

final class ScanResultReceiver extends BroadcastReceiver {
    
    final private boolean[] scanComplete;
    final private Object lock;
    final WifiPollTask owner;
    
    ScanResultReceiver(WifiPollTask owner, final boolean[] scanComplete, final Object lock) {
        this.owner = owner;
        this.scanComplete = scanComplete;
        this.lock = lock;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ProferenceLog.debug("Scan results available");
        scanComplete[0] = true;
        // wake the thread waiting for the scan to finish
        synchronized (lock) {
            ProferenceLog.debug("Notifying of completion");
            lock.notify();
        }
    }
}
