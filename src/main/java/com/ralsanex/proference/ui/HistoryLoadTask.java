/*
 * Runs on a worker thread to put a cell picked from the history onto the activity's map, titled
 * with the history label.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;

final class HistoryLoadTask implements Runnable {
    private final Cell cell;
    final HistoryItemClickListener listener;

    HistoryLoadTask(HistoryItemClickListener historyItemClickListener, Cell cell) {
        this.listener = historyItemClickListener;
        this.cell = cell;
    }

    public final void run() {
        // The title comes from the application context, because the task holds no context of its
        // own.
        String title = ProferenceApplication.getContext().getString(R.string.locations_history);
        // The final true marks the cell as coming from the history.
        LocationsActivity.showCellOnMap(this.listener.activity, this.cell.getCellId(), this.cell.getLocationAreaCode(), title, true);
    }
}
