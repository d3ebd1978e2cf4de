/*
 * Telephony listener that turns roaming and cell changes into state-change broadcasts. Roaming
 * changes are stored as pending values in DeviceState. Each cell report becomes a Cell of base
 * station id and network id and is checked against the last cell this monitor recorded. It is then
 * added to the DeviceState cell history, and when it crosses from one stored Location to another
 * it is logged to EventHistory as an enter/leave event. attach clears the remembered cell, so the
 * first report after it always counts as a change.
 */
package com.ralsanex.proference.state;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ralsanex.proference.ContextAction;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;

import java.util.List;

/**
 * Monitors phone state so we can re-evaluate rules.
 */
public final class PhoneStateMonitor extends PhoneStateListener implements ContextAction {
    
    private final Context context;

    /**
     * The last cell this monitor acted on. It can differ from the applied cell in DeviceState,
     * which only changes when the pending cell is applied.
     */
    private Cell lastCell;

    public PhoneStateMonitor(Context context) {
        this.context = context;
    }

    /**
     * Records a change of roaming state and broadcasts a state change if it
     * differs from the current one.
     */
    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        final boolean roaming = serviceState.getRoaming();
        ProferenceLog.debug("Service state changed: " + (roaming ? "ROAMING" : "NOT roaming"));
        DeviceState currentState = DeviceState.getInstance();
        // Compared with the applied value, so repeated reports that arrive before the pending
        // value is applied each send another broadcast.
        if (currentState.isRoaming() != roaming) {
            currentState.setPendingRoaming(roaming);
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "roaming"));
        }
    };
    
    /**
     * Records information about the changed cell.
     */
    @Override
    public final void onCellLocationChanged(CellLocation location) {
        int baseStationId, networkId;
        if (location == null) {
            ProferenceLog.debug("CellLocation is null - leaving CID/ALAC as -1");
            baseStationId = -1;
            networkId = -1;
        } else if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
            baseStationId = gsmCellLocation.getCid();
            networkId = gsmCellLocation.getLac();
            ProferenceLog.debug("Using GSM cell location");
        } else {
            // CDMA network - the base station id and network id stand in for
            // the cell id and LAC
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
            baseStationId = cdmaCellLocation.getBaseStationId();
            networkId = cdmaCellLocation.getNetworkId();
            ProferenceLog.debug("Fudging CDMA cell location");
        }
        
        final Cell pendingCell = new Cell(baseStationId, networkId);

        // Equal cells, including a repeated (-1, -1), are skipped without touching state. A null
        // lastCell does not equal any cell, so the first report after attach goes through.
        if (pendingCell.equals(lastCell)) {
            ProferenceLog.debug("Cell hasn't actually changed from last cell");
        } else {
            ProferenceLog.debug("Cell location has changed: " + pendingCell);

            // ignore cells where only one of the two ids is known
            if (((baseStationId == -1) && (networkId > 0)) || ((networkId == -1) && (baseStationId > 0))) {
                ProferenceLog.debug("Part of the info is missing - doing nothing");
            } else {
                final DeviceState currentState = DeviceState.getInstance();
                // The applied cell, not lastCell, is the old side of the enter/leave event;
                // recordCell only sets the pending cell, so this value is unaffected by it.
                final Cell currentCell = currentState.getCell();

                currentState.recordCell(pendingCell);
                
                context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "cell_location"));
                ProferenceLog.debug("Firing cell changed notification");

                // Now also add Enter/leave event to log if a location boundary
                // has been crossed
                List allLocations = ProferenceApplication.getStore().findAll(Location.class);
                String oldLoc = findLocationName(currentCell, allLocations);
                String newLoc = findLocationName(pendingCell, allLocations);
                
                // Both lookups fall back to <Unknown>, so moving between two cells that no stored
                // location lists adds no event.
                if (!oldLoc.equals(newLoc)) {
                    String oldCid;
                    if (currentCell != null) {
                        oldCid = "" + currentCell.getCellId() + ":" + currentCell.getLocationAreaCode();
                    } else {
                        oldCid = "-";
                    }
                    
                    String newCid = "" + pendingCell.getCellId() + ":" + pendingCell.getLocationAreaCode();
                    EventHistory.addEvent(
                        new Event(
                                "Entered " + newLoc + " " + newCid, 
                                "Left " + oldLoc + " " + oldCid
                        ));
                } else {
                    ProferenceLog.warn("Still in '" + oldLoc + "' - not adding event");
                }                

                lastCell = pendingCell;
            }
        }
    }

    /**
     * Returns the name of the first location in store order whose cell list contains the cell, or
     * <Unknown> if none does.
     */
    private static String findLocationName(final Cell c, List allLocations) {
        for (Object l : allLocations) {
            Location location = (Location) l;
            if (location.getCells().contains(c)) {
                return location.getName();
            }
        }
        return "<Unknown>";
    }

    @Override
    public final void attach(Context context) {
        lastCell = null;
    }

    @Override
    public final void detach(Context context) {
    }
}
