/*
 * Adds a cell to the Location the user taps in a picker list, then closes the picker. The cell is
 * the one chosen from history when the activity's addingCell flag is set, and the currently
 * connected cell otherwise. A cell already in the Location only produces a warning toast. A new
 * cell is appended, confirmed with a toast and saved. The dialog is dismissed on every path.
 */
package com.ralsanex.proference.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;

/**
 * Associates the selected Cell with the selected Location, and dismisses the Dialog.
 */
final class AddCellClickListener implements AdapterView.OnItemClickListener {

    /**
     * Shared activity holding the state this listener reads and clears: addingCell, selectedCell,
     * currentCell and the store used for saving.
     */
    final LocationsActivity activity;
    private final ListAdapter adapter;
    private final Context context;
    private final Dialog dialog;

    AddCellClickListener(LocationsActivity activity, ListAdapter adapter, Context context, Dialog dialog) {
        this.activity = activity;
        this.adapter = adapter;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {

        // Each adapter item wraps a Location, reached through getRule, so the index maps straight
        // to the tapped Location.
        DescribableStatusWrapper dsw = (DescribableStatusWrapper) adapter.getItem(index);
        Location selectedLocation = (Location) dsw.getRule();

        Cell cell;

        // assign the selected cell to the selected location
        ProferenceLog.debug("Resolving which cell to use for adding to location");

        // SelectHistoryCellListener sets addingCell and selectedCell before it opens the picker,
        // so this branch takes a cell picked from history.
        if (activity.addingCell) {
            ProferenceLog.debug("Adding cell from history: " + activity.selectedCell);
            cell = activity.selectedCell;
            // Clearing both fields makes the next pick fall back to the currently connected cell
            // unless history is used again.
            activity.addingCell = false;
            activity.selectedCell = null;
        } else {
            ProferenceLog.debug("Adding currently-connected cell: " + activity.currentCell);
            cell = activity.currentCell;
        }

        // With no cell known, nothing is changed or saved, but the dialog below is still
        // dismissed.
        if (cell == null) {
            // no need to do anything
        } else if (selectedLocation.containsCell(cell)) {
            ProferenceLog.debug("User tried to add cell " + cell.getCellId() + ":" + cell.getLocationAreaCode() + " to "
                    + selectedLocation.getName() + " but it's already associated");
            Toast.makeText(LocationsActivity.instance, context.getString(R.string.locations_already_added), Toast.LENGTH_LONG)
                    .show();

        } else {
            ProferenceLog.debug("Associating cell " + cell.getCellId() + ":" + cell.getLocationAreaCode() + " to "
                    + selectedLocation.getName());
            // Mutates the Location's own cell list in place before it is persisted below.
            selectedLocation.getCells().add(cell);
            Toast.makeText(LocationsActivity.instance, context.getString(R.string.locations_added), Toast.LENGTH_SHORT)
                    .show();

            // Only the one changed Location is saved, wrapped in a one-element array.
            activity.store.saveAll(new Location[]{selectedLocation});
        }

        dialog.dismiss();
    }
}
