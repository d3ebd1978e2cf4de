/*
 * Matches when the device state reports a connected Wifi network and either any network is allowed
 * or the connected network's SSID, after ProferenceUtils.dequote, equals the configured SSID
 * exactly. The two-argument constructor demands exactly one of the two modes. The setters change
 * each field alone without that check, and time never matches.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.WifiConnectedConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied when the device is on any Wifi network or on the one with the configured SSID.
 */
public class WifiConnectedCondition extends BaseCondition {

    /**
     * Null in any-network mode; otherwise compared case-sensitively with the connected network's
     * SSID.
     */
    protected String ssid;

    private boolean anyNetwork;

    public WifiConnectedCondition(String ssid, boolean anyNetwork) {
        super(R.drawable.wifi_connected);
        // Example: (null, true) and ("Home", false) are accepted, while ("Home", true) and (null,
        // false) throw.
        if (anyNetwork && ssid != null) {
            throw new IllegalArgumentException();
        }
        if (!anyNetwork && ssid == null) {
            throw new IllegalArgumentException();
        }
        this.ssid = ssid;
        this.anyNetwork = anyNetwork;
    }

    public WifiConnectedCondition() {
        super(R.drawable.wifi_connected);
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.wificonn_desc, anyNetwork ? context.getString(R.string.any) : ssid);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        final boolean satisfied;
        // No connected network means false in both modes.
        if (state.getConnectedWifi() != null) {
            if (anyNetwork) {
                satisfied = true;
            } else {
                // The state's SSID passes through ProferenceUtils.dequote before the comparison.
                String ssid = ProferenceUtils.dequote(state.getConnectedWifi().getSSID());
                // equals is called on the field, so this.ssid must be non-null here. The
                // two-argument constructor guarantees that; the no-argument constructor and
                // setSsid do not.
                satisfied = this.ssid.equals(ssid);
            }
        } else {
            satisfied = false;
        }
        return satisfied;
    }

    public final String getSsid() {
        return ssid;
    }

    public final void setSsid(final String ssid) {
        this.ssid = ssid;
    }

    public final boolean getAnyNetwork() {
        return anyNetwork;
    }

    public final void setAnyNetwork(final boolean anyNetwork) {
        this.anyNetwork = anyNetwork;
    }

    public static final RuleOption getConfigurator() {
        return new WifiConnectedConditionEditor();
    }

    @Override
    public String toString() {
        return "WifiConnectedCondition [any: " + anyNetwork + " ssid: " + ssid + "]";
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
