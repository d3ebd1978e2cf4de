package com.ralsanex.proference.condition;

/**
 * Shared fields of the Bluetooth conditions: one device by name and address, or any device. The
 * two conditions stay separate classes, as the Bluetooth scan starts only for InRangeBtCondition.
 */
public abstract class BtDeviceCondition extends BaseCondition {

    protected String deviceName;
    protected String deviceAddress;
    protected boolean any;

    public BtDeviceCondition(int iconRes, String deviceName, String deviceAddress, boolean any) {
        super(iconRes);
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.any = any;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getDeviceAddress() {
        return deviceAddress;
    }

    public final void setDeviceAddress(final String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public final boolean isAny() {
        return any;
    }

    public final void setAny(final boolean any) {
        this.any = any;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [any: " + any + " device: " + deviceName + " " + deviceAddress + "]";
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
