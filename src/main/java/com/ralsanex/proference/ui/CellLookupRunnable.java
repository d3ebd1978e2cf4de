/*
 * Runs on the worker thread that CellSelectListener starts, and shows the chosen cell on a map,
 * labelled with the selected Location's name.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.location.Cell;

final class CellLookupRunnable implements Runnable {

    private final Cell cell;
    final CellSelectListener listener;

    CellLookupRunnable(CellSelectListener listener, Cell cell) {
        this.listener = listener;
        this.cell = cell;
    }

    @Override
    public final void run() {
        int cid = cell.getCellId();
        int lac = cell.getLocationAreaCode();
        // Reads the activity's selected Location when the thread runs, not when the runnable was
        // built.
        String locationName = listener.activity.location.getName(); 
        LocationsActivity.showCellOnMap(listener.activity, cid, lac, locationName, false);
    }
}
