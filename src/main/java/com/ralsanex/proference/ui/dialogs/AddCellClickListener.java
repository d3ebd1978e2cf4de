/*
 * Starts assigning a cell to a location. On click it stores a Cell built from the captured id and
 * type on the controller, sets addingCell, and opens dialog 0, the location list.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.ui.RulesActivity;

final class AddCellClickListener implements DialogInterface.OnClickListener {
    final LocationsController controller;
    private final int cellId;
    private final int cellType;
    private final RulesActivity activity;
    AddCellClickListener(LocationsController controller, int cellId, int cellType, RulesActivity activity) {
        this.controller = controller;
        this.cellId = cellId;
        this.cellType = cellType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        controller.newCell = new Cell(cellId, cellType);
        controller.addingCell = true;
        // The controller fields are set before showDialog, so they are in place when dialog 0 is
        // prepared and used.
        activity.showDialog(0);
    }
}
