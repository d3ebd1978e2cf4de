/*
 * Handles a tap on one of the selected Location's cells. It records the cell as pending, starts a
 * map lookup for it on a new thread, and closes the dialog.
 */
package com.ralsanex.proference.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Cell;

import java.util.List;

/**
 * On clicking a Cell within the selected Location, remembers that Cell and
 * processes it on a background thread.
 */
final class CellSelectListener implements AdapterView.OnItemClickListener {

    final LocationsActivity activity;
    private final Dialog dialog;

    CellSelectListener(LocationsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
        List<Cell> cells = activity.location.getCells();
        Cell[] cellArray = (Cell[]) cells.toArray(new Cell[cells.size()]);
        // The index must follow the order of getCells; an index past the end throws
        // ArrayIndexOutOfBoundsException.
        Cell selectedCell = cellArray[index];
        // Kept on the activity as pendingCell alongside the lookup that starts below.
        activity.pendingCell = selectedCell;
        Runnable lookup = new CellLookupRunnable(this, selectedCell);
        // Started on its own thread, so the lookup does not run on the UI thread that delivered
        // the click.
        new Thread(lookup).start();
        dialog.dismiss();
    }
}
