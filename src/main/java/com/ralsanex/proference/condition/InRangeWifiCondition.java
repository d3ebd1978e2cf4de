/*
 * Accepts a state when the Wifi networks from the last scan include any network, with any set, or
 * the configured SSID. Matching is set membership on the SSID string, so the stored SSID must be
 * in the same dequoted form as the scan results to match.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.InRangeWifiConditionType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied when the last Wifi scan found any network, or the one with the configured SSID.
 */
public class InRangeWifiCondition extends BaseCondition {

    /**
     * Null when any is set.
     */
    private String ssid;
    /**
     * When true, the SSID test is skipped and only an empty scan result rejects.
     */
    private boolean any;

    public InRangeWifiCondition() {
        super(R.drawable.wifi_nearby);
    }

    public InRangeWifiCondition(String ssid, boolean any) {
        super(R.drawable.wifi_nearby);
        this.ssid = ssid;
        this.any = any;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // The nearby set holds dequoted SSIDs.
        if (any) {
            return !state.getNearbyWifi().isEmpty();
        }
        return state.getNearbyWifi().contains(ssid);
    }

    @Override
    public final CharSequence describe(final Context context) {
        // Shows the localized word for any in place of the SSID when any is set.
        return context.getString(R.string.wifi_inrange_desc, any ? context.getString(R.string.any) : ssid);
    }

    public final String getSsid() {
        return ssid;
    }

    public final void setSsid(final String ssid) {
        this.ssid = ssid;
    }

    public final boolean isAny() {
        return any;
    }

    public final void setAny(final boolean any) {
        this.any = any;
    }

    @Override
    public String toString() {
        return "InRangeWifiCondition [any: " + any + " ssid: " + ssid + "]";
    }

    public static final RuleOption getConfigurator() {
        return new InRangeWifiConditionType();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
