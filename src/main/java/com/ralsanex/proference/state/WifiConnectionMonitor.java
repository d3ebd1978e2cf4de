/*
 * Compares the WifiManager's current connection, not the intent's extras, with the WifiInfo held
 * in DeviceState, so every received action goes through the same test.
 */
package com.ralsanex.proference.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Receives supplicant and Wifi state changes. A completed association sets the connected network in
 * the state, anything else clears it; a change is broadcast.
 */
public final class WifiConnectionMonitor extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        final DeviceState state = DeviceState.getInstance();
        final WifiInfo previous = state.getConnectedWifi();
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
            // Only a new SSID counts, so moving between access points of one network, or another
            // completed event for it, broadcasts nothing.
            if (previous == null || !previous.getSSID().equals(info.getSSID())) {
                state.setConnectedWifi(info);
                context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "wifi_connected"));
            }
        } else if (previous != null) {
            state.setConnectedWifi(null);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "wifi_DISconnected"));
        }
    }
}
