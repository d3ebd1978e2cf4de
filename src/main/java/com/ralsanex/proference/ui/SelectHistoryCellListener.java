package com.ralsanex.proference.ui;

import android.content.DialogInterface;

import com.ralsanex.proference.location.Cell;

final class SelectHistoryCellListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;
    private final int cellId;
    private final int lac;

    SelectHistoryCellListener(LocationsActivity activity, int cellId, int lac) {
        this.activity = activity;
        this.cellId = cellId;
        this.lac = lac; 
    }

    /**
     * This stores the history cell and sets addingCell before dialog 1 opens, so
     * AddCellClickListener uses this cell rather than the connected one.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectedCell = new Cell(cellId, lac);
        activity.addingCell = true;
        activity.showDialog(1);
        
        // if a Location is picked, selectedCell is added to it instead of the current cell

    }

}
