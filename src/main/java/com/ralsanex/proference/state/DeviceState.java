/*
 * Holds the single process-wide record of device conditions that rules are checked against. Most
 * properties come in pairs: a setPending method stores a newly observed value, and the matching
 * apply method copies it into the current field that the getters return. Monitors can therefore
 * report a change and broadcast it while readers keep seeing the old value until apply runs. The
 * connected Bluetooth device, the connected Wifi network and the flags skip this step and change
 * at once. getInstance creates the instance lazily and reset drops it; the fields themselves are
 * not synchronised.
 */
package com.ralsanex.proference.state;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.PowerManager;
import android.provider.Settings;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.location.Cell;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Snapshot of device state that can be saved and detected over time.
 */
public final class DeviceState {
    
    /**
     * -1 means no battery reading has been applied yet, and the pending copy starts the same, so
     * applying early keeps it at -1.
     */
    private int batteryLevel = -1;
    private int pendingBatteryLevel = -1;
    /**
     * Stays null until a non-null pending value has been applied.
     */
    private PowerSource plugged;
    private PowerSource pendingPlugged;
    /**
     * Both start at construction time, so applyTime before any setPendingTime leaves the time
     * unchanged.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private long pendingTime = lastUpdateTime;
    private Cell cell;
    private Cell pendingCell;
    /**
     * Holds the most recent sighting first, at most 30 entries and one per distinct cell. Unlike
     * the cell itself, recordCell changes it at once rather than through the pending step.
     */
    private final LinkedList cellHistory = new LinkedList();
    /**
     * Bits default to false, so getFlag on an index that was never set returns false.
     */
    private final BitSet flags = new BitSet();

    private boolean airplaneMode;
    private boolean pendingAirplaneMode;
    private boolean mic;
    private boolean pendingMic;
    private boolean headset;
    private boolean pendingHeadset;

    private boolean roaming;
    private boolean pendingRoaming;
    private Set nearbyBtDevices = new HashSet();
    private Set pendingNearbyBt = new HashSet();
    private Set nearbyWifi = new HashSet();
    private Set pendingNearbyWifi = new HashSet();
    private String[] calendarEvents = new String[] {};
    private String[] pendingCalendar;
    private String lastBtScanTime;

    private static DeviceState instance;
    private BluetoothDevice connectedBtDevice;
    private WifiInfo connectedWifi;
    private boolean screenOn;
    private boolean pendingScreenOn;
    /**
     * The next getInstance call builds a new object that rereads airplane mode and screen state
     * and loses every other value, including pending ones and the cell history.
     */
    public static synchronized void reset() {
        instance = null;
    }
    public static synchronized DeviceState getInstance() {
        if (instance == null) {
            instance = new DeviceState();
        }
        return instance;
    }
    
    /**
     * Only airplane mode and screen state are read from the system here; every other field keeps
     * its default until a monitor reports it.
     */
    private DeviceState() {
        ProferenceLog.info("STATE OBJECT RECREATED");
        
        // A missing setting reads as 0, which counts as airplane mode off.
        this.airplaneMode = (Settings.System.getInt(ProferenceApplication.getContext().getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) != 0);
        
        PowerManager pm = (PowerManager) ProferenceApplication.getContext().getSystemService(Context.POWER_SERVICE);
        this.screenOn = pm.isScreenOn();
    }

    public final boolean isAirplaneMode() {
        return this.airplaneMode;
    }

    public final void setPendingAirplaneMode(boolean mode) {
        this.pendingAirplaneMode = mode;
    }

    public final void applyAirplaneMode() {
        this.airplaneMode = this.pendingAirplaneMode;
    }

    public final PowerSource getPlugged() {
        return this.plugged;
    }

    public final void setPendingPlugged(final PowerSource pluggedPending) {
        this.pendingPlugged = pluggedPending;
    }

    public final void applyPlugged() {
        this.plugged = this.pendingPlugged;
    }    

    public final int getBatteryLevel() {
        return batteryLevel;
    }

    public final void setPendingBatteryLevel(final int batteryLevelPending) {
        this.pendingBatteryLevel = batteryLevelPending;
    }

    public final void applyBatteryLevel() {
        this.batteryLevel = this.pendingBatteryLevel;
    }

    public final long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public final void setPendingTime(final long pendingTimeMillis) {
        this.pendingTime = pendingTimeMillis;
    }

    public final void applyTime() {
        this.lastUpdateTime = this.pendingTime;
    }

    public final Cell getCell() {
        return this.cell; 
    }

    /**
     * Returns the live list rather than a copy, so callers see later recordCell changes and can
     * also alter the history.
     */
    public final LinkedList getCellHistory() {
        return this.cellHistory;
    }
    
    /**
     * Example with history [A, B, C]: recording B removes it from the middle and pushes it to the
     * front, giving [B, A, C] and a history-change broadcast. Recording a new cell D into a full
     * 30-entry history puts D first and drops the oldest entry. A null cell only clears the
     * pending cell.
     */
    public final void recordCell(Cell cell) {
        // always update pending
        this.pendingCell = cell;

        if (cell != null) {
            // this is an update on a move into an area
            final CellSighting sighting = new CellSighting(cell);

            // Remove old CellSighting for the same CID, if it exists
            Iterator it = cellHistory.iterator();
            while (it.hasNext()) {
                final CellSighting next = (CellSighting) it.next();
                // Relies on Cell.equals. The loop stops at the first match, which is enough
                // because each cell is kept at most once.
                if (next.getCell().equals(sighting.getCell())) {
                    ProferenceLog.debug("History already contains cell " + sighting.getCell().getCellId() + ": promoting");
                    it.remove();
                    break;
                }
            }
    
            cellHistory.addFirst(sighting);
            if (cellHistory.size() > 30) {
                cellHistory.removeLast();
            }
            
            // Sent for every non-null recording, even when the cell was already at the front of
            // the history.
            ProferenceApplication.getContext().sendBroadcast(new Intent("profCom_CELL_HIST_CHANGE"));
        }
    }

    public final void applyCell() {
        this.cell = this.pendingCell; 
    }

    public final boolean isHeadset() {
        return this.headset;
    }

    public final void setPendingHeadset(boolean headset) {
        this.pendingHeadset = headset;
    }
    
    public final void applyHeadset() {
        this.headset = this.pendingHeadset;
    }

    public final boolean isMic() {
        return this.mic;
    }

    public final void setPendingMic(boolean mic) {
        this.pendingMic = mic;
    }
    
    public final void applyMic() {
        this.mic = this.pendingMic;
    }

    /**
     * Builds a new array from the applied set, so changes to the array do not reach the state.
     */
    public final RemoteBtDevice[] getNearbyBtDevices() {
        return (RemoteBtDevice[]) this.nearbyBtDevices.toArray(new RemoteBtDevice[this.nearbyBtDevices.size()]);
    }

    /**
     * The set is stored as given, without a copy, and becomes the applied set on applyNearbyBt.
     */
    public final void setPendingNearbyBt(Set nearbyBtDevices) {
        this.pendingNearbyBt = nearbyBtDevices;
    }
    
    public final void applyNearbyBt() {
        this.nearbyBtDevices = this.pendingNearbyBt;
    }

    
    /**
     * Unlike getNearbyBtDevices, this hands out the applied set itself.
     */
    public final Set getNearbyWifi() {
        return this.nearbyWifi;
    }

    public final void setPendingNearbyWifi(Set nearbyWifi) {
        this.pendingNearbyWifi = nearbyWifi;
    }
    
    public final void applyNearbyWifi() {
        this.nearbyWifi = this.pendingNearbyWifi;
    }

    
    public final BluetoothDevice getConnectedBtDevice() {
        return this.connectedBtDevice;
    }
    public final void setConnectedBtDevice(BluetoothDevice bluetoothDevice) {
        this.connectedBtDevice = bluetoothDevice;
    }

    
    public final WifiInfo getConnectedWifi() {
        return this.connectedWifi;
    }
    public final void setConnectedWifi(WifiInfo info) {
        this.connectedWifi = info;
    }

    /**
     * Returns the applied array itself. pendingCalendar starts as null, so the array is null if
     * applyCalendar ran before any setPendingCalendar.
     */
    public final String[] getCalendarEvents() {
        return this.calendarEvents;
    }

    public final void setPendingCalendar(String[] calendarEventsNew) {
        this.pendingCalendar = calendarEventsNew;
    }
    
    public final void applyCalendar() {
        this.calendarEvents = this.pendingCalendar;
    }
    
    public final void setPendingRoaming(boolean roaming) {
        this.pendingRoaming = roaming;
    }
    
    public final void applyRoaming() {
        this.roaming = this.pendingRoaming;
    }
    
    public final boolean isRoaming() {
        return this.roaming;
    }

    public final boolean isScreenOn() {
        return this.screenOn;
    }

    public final void setPendingScreenOn(boolean screenOnNew) {
        this.pendingScreenOn = screenOnNew;
    }

    public final void applyScreenOn() {
        this.screenOn = this.pendingScreenOn;
    }

    /**
     * The BitSet grows as needed; a negative index throws IndexOutOfBoundsException.
     */
    public final void setFlag(final int index, boolean value) {
        this.flags.set(index, value);
    }
    public final boolean getFlag(final int index) {
        return flags.get(index);
    }

    /**
     * Stores the current time as formatted text rather than as millis, so the value only serves
     * the toString output.
     */
    public final void recordBtScanTime() {
        lastBtScanTime = ProferenceLog.dateFormat.format(new Date());
    }
    
    @Override
    public final String toString() {
        // Builds a multi-line dump of the applied values only; pending values are not shown.
        final StringBuilder sb = new StringBuilder("State [");
        sb.append("screen: ").append(screenOn ? "on" : "off");
        sb.append("\n\tbatt: ").append(batteryLevel);
        sb.append("\n\tplugged: ").append(plugged);
        sb.append("\n\ttime: ");
        
        GregorianCalendar caltime = new GregorianCalendar();
        caltime.setTimeInMillis(lastUpdateTime);
        sb.append(TimeCondition.formatCalendar(caltime));

        sb.append("\n\tcid: ").append(cell);
        sb.append("\n\troaming: ").append(roaming);
        sb.append("\n\theadset: ").append(headset);
        sb.append("\n\tmic: ").append(mic);
        sb.append("\n\tnearbyBT: ").append(nearbyBtDevices);
        sb.append("\n\tConnected BT: ").append(connectedBtDevice == null ? "<no connection>" : connectedBtDevice.getName());
        sb.append("\n\tConnected Wifi: ").append(connectedWifi == null ? "<no connection>" : ProferenceUtils.dequote(connectedWifi.getSSID()));
        sb.append("\n\tnearbyWifi: ").append(nearbyWifi);
        sb.append("\n\tcalendar: ").append(Arrays.toString(calendarEvents));
        sb.append("\n\tairplane: ").append(airplaneMode);
        sb.append("\n\tLast BT scan: ").append(lastBtScanTime);
        sb.append("\n\tdummy: ").append(flags);

        sb.append("]");
        return sb.toString();
    }
}
