/*
 * Runnable that asks the LocationsController, reached through its HistoryCellClickListener, to
 * show a cell on a map using the cell's id, its area code and the history title string.
 */
package com.ralsanex.proference.ui.dialogs;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.ui.RulesActivity;

final class CellHistoryTask implements Runnable {

    private final RulesActivity activity;

    private final Cell cell;

    final HistoryCellClickListener owner;

    CellHistoryTask(final HistoryCellClickListener listener,
                    final RulesActivity rules,
                    final Cell cellToDraw){
        super();
        this.owner = listener;
        this.activity = rules;
        this.cell = cellToDraw;
    }

    @Override
    public final void run() {
        final String title = ProferenceApplication.getContext().getString(R.string.locations_history);
        // HistoryCellClickListener runs this on a new Thread, so showCellOnMap is called off the
        // UI thread.
        this.owner.owner.showCellOnMap(this.activity, 
                                            this.cell.getCellId(),
                                            this.cell.getLocationAreaCode(), 
                                            title);
    }

}
