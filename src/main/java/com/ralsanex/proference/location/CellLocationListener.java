/*
 * Watches the phone's serving cell and hands each newly seen cell that the tracked location does
 * not hold yet to a subclass through handleNewCell. onCellLocationChanged turns a GSM or CDMA
 * reading into a Cell. It skips cells this listener has already seen and cells with id -1. It then
 * refreshes the location from the store by name, and only after that checks the location's stored
 * cells. The cells list is the listener's own memory across callbacks, while location is replaced
 * by a fresh copy each time a new cell arrives.
 */
package com.ralsanex.proference.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;

import java.util.LinkedList;
import java.util.List;

public abstract class CellLocationListener extends PhoneStateListener {

    /**
     * Cells this listener has handled, in arrival order. A cell goes in before the location check,
     * so a cell found in the location is not looked up again either.
     */
    protected List<Cell> cells = new LinkedList<Cell>();

    protected Location location;

    protected Context context;

    public CellLocationListener(final Context context, final Location location) {
        super();

        if (null == location) {
            throw new IllegalArgumentException();
        }

        if (null == context) {
            throw new IllegalArgumentException();
        }

        this.context = context;
        this.location = location;
    }

    @Override
    public final void onCellLocationChanged(final CellLocation cellLocation) {
        int cellId;
        int locationAreaCode;

        if (cellLocation instanceof GsmCellLocation) {
            final GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
            cellId = gsmLocation.getCid();
            locationAreaCode = gsmLocation.getLac();
            ProferenceLog.debug("Using GSM cell location");
        } else {
            // CDMA has no cell id or LAC; base station and network ids stand in for them

            final CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;

            cellId = cdmaLocation.getBaseStationId();
            locationAreaCode = cdmaLocation.getNetworkId();

            ProferenceLog.debug("Fudging CDMA cell location");
        }

        final Cell cell = new Cell(cellId, locationAreaCode);

        if (containsCell(cells, cell)) {
            ProferenceLog.debug("Cell " + cell + " has already been processed");
        } else if (-1 != cellId) {
            cells.add(cell);
            // Reloading first makes the containment check see cells saved since this listener was
            // built, such as ones added by the confirm action.
            reloadLocation();
            if (!containsCell(location.getCells(), cell)) {
                ProferenceLog.debug("New cell connected: " + cell);
                handleNewCell(cell);
            } else {
                ProferenceLog.debug("Location already contains " + location.getCells());
            }
        }
    }

    /**
     * Matches on both id and area code, the same test Cell.equals applies.
     */
    private static boolean containsCell(final List<Cell> list, final Cell cell) {
        for (final Cell aCell : list) {
            if (aCell.getCellId() == cell.getCellId()
                    && aCell.getLocationAreaCode() == cell.getLocationAreaCode()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on name rather than id, so the first stored location with that name replaces the
     * held one; if no name matches, RuntimeException is thrown.
     */
    private void reloadLocation() {
        final List<Location> locations = ProferenceApplication.getStore().findAll(Location.class);
        for (final Location aLocation : locations) {
            if (aLocation.getName().equals(location.getName())) {
                this.location = aLocation;
                return;
            }
        }

        // Shouldn't happen
        throw new RuntimeException("Could not reload location " + location.getName());
    }

    abstract void handleNewCell(final Cell cell);
}
