/*
 * When a cell is picked from the history dialog, stores it as the activity's selected cell and
 * shows it on the map on a new background thread.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.state.CellSighting;

import java.util.LinkedList;

final class HistoryItemClickListener implements DialogInterface.OnClickListener {
    final LocationsActivity activity;
    private final LinkedList history;

    HistoryItemClickListener(LocationsActivity locationsActivity, LinkedList linkedList) {
        this.activity = locationsActivity;
        this.history = linkedList;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is the tapped row, so it indexes an array copy of history in list order; row 0 is
        // the first sighting in the list.
        Cell cell = ((CellSighting[]) this.history.toArray(new CellSighting[this.history.size()]))[which].getCell();
        this.activity.selectedCell = cell;
        // The map lookup runs on its own thread, so this click handler returns without waiting for
        // it.
        HistoryLoadTask historyLoadTask = new HistoryLoadTask(this, cell);
        new Thread(historyLoadTask).start();

    }
}
