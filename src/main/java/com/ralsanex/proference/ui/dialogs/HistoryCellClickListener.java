/*
 * Handles a pick from a list of cell sightings. It records the picked cell as the controller's
 * newCell and starts a CellHistoryTask on a new thread to show that cell on a map.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.state.CellSighting;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.LinkedList;

final class HistoryCellClickListener implements DialogInterface.OnClickListener {

    private final LinkedList<CellSighting> items;

    private final RulesActivity activity;

    final LocationsController owner;

    HistoryCellClickListener(final LocationsController controller,
                             final LinkedList<CellSighting> cellHistory,
                             final RulesActivity rules){
        super();
        this.owner = controller;
        this.items = cellHistory;
        this.activity = rules;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface,
            final int position) {
        // The which argument is used as an index into the history, copied to an array in list
        // order; an index past its end throws ArrayIndexOutOfBoundsException.
        final CellSighting[] cellSightings = this.items
                .toArray(new CellSighting[this.items.size()]);
        final Cell cellToDraw = cellSightings[position].getCell();
        this.owner.newCell = cellToDraw;
        final CellHistoryTask task = new CellHistoryTask(this, this.activity, cellToDraw);
        final Thread t = new Thread(task);
        t.start();
    }

}
