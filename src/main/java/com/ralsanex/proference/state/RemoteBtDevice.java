/*
 * Holds one Bluetooth device found by a scan. It is keyed on the BluetoothDevice alone, so a set
 * of sightings holds each device once. Setters fill in the class, name and signal strength, and
 * mergeFrom combines two sightings of the same device by keeping a known name.
 */
package com.ralsanex.proference.state;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.ralsanex.proference.ProferenceLog;

/**
 * A Bluetooth device seen in a scan. Equality is based on the device only,
 * not on its name.
 */
public final class RemoteBtDevice {

    private BluetoothDevice device;
    private BluetoothClass bluetoothClass;
    private String name;
    private int rssi;

    public final BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Changing the device changes hashCode and equals, so it must not be set while the object is
     * held in a hash set.
     */
    public final void setDevice(final BluetoothDevice device) {
        this.device = device;
    }

    public final void setBluetoothClass(final BluetoothClass bluetoothClass) {
        this.bluetoothClass = bluetoothClass;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setRssi(final int rssi) {
        this.rssi = rssi;
    }

    @Override
    public final String toString() {
        return "RemoteBtDevice [device=" + device + ", bluetoothClass=" + bluetoothClass + ", name=" + name + ", rssi=" + rssi + "]";
    }

    // Takes the other device's name if this one has none.
    public final void mergeFrom(RemoteBtDevice that) {
        // Throws IllegalArgumentException for a different device, and also for null, since equals
        // returns false then.
        if (!equals(that)) {
            throw new IllegalArgumentException();
        }
        // An existing name is never overwritten, and the class and signal strength are not merged.
        if (this.name == null && that.name != null) {
            ProferenceLog.debug("Updating name: " + this.name);
            this.name = that.name;
        }
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((device == null) ? 0 : device.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final RemoteBtDevice other = (RemoteBtDevice) obj;
        // Two sightings that both have null devices count as equal.
        if (device == null) {
            if (other.device != null)
                return false;
        } else if (!device.equals(other.device))
            return false;
        return true;
    }

}
