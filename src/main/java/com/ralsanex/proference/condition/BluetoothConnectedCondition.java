/*
 * Holds while a Bluetooth device is connected: any connected device when any is set, otherwise
 * only the one whose address equals the configured address as an exact string. The no-argument
 * constructor leaves name and address null and any false.
 */
package com.ralsanex.proference.condition;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.InRangeBtConditionType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied while any Bluetooth device, or the one with the configured address, is connected.
 */
public class BluetoothConnectedCondition extends BtDeviceCondition {

    public BluetoothConnectedCondition() {
        this(null, null, false);
    }

    public BluetoothConnectedCondition(String deviceName, String deviceAddress, boolean any) {
        super(R.drawable.bluetooth, deviceName, deviceAddress, any);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        final BluetoothDevice connected = state.getConnectedBtDevice();
        // No connected device always rejects, and a null configured address never equals a device
        // address.
        return connected != null && (any || connected.getAddress().equals(deviceAddress));
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.bt_connected_desc, any ? context.getString(R.string.any) : deviceName);
    }

    public static final RuleOption getConfigurator() {
        // Uses the same dialog class as InRangeBtCondition, built here with true.
        return new InRangeBtConditionType(true);
    }
}
