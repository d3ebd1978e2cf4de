/*
 * Accepts a state when the Bluetooth devices from the last scan include any device, with any set,
 * or one whose address equals the configured address. Devices are compared by address only; the
 * name is used just for the description.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.InRangeBtConditionType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.RemoteBtDevice;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied when the last Bluetooth scan found any device, or the one with the configured address.
 */
public class InRangeBtCondition extends BtDeviceCondition {

    public InRangeBtCondition() {
        this(null, null, false);
    }

    public InRangeBtCondition(String deviceName, String deviceAddress, boolean any) {
        super(R.drawable.bt_nearby, deviceName, deviceAddress, any);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        final RemoteBtDevice[] nearby = state.getNearbyBtDevices();
        if (any) {
            // With any set, one found device is enough and addresses are not checked.
            return nearby.length > 0;
        }
        for (RemoteBtDevice device : nearby) {
            // Returns at the first match; a null configured address matches none.
            if (device.getDevice().getAddress().equals(deviceAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.bt_inrange_desc, any ? context.getString(R.string.any) : deviceName);
    }

    public static final RuleOption getConfigurator() {
        return new InRangeBtConditionType();
    }
}
