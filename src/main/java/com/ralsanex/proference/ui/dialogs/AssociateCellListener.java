/*
 * Handles a tap on a location in a cell-association list. It picks which cell to attach, adds that
 * cell to the tapped location unless it is already there, saves the location and closes the
 * dialog. The cell comes from state shared on the LocationsController: the cell chosen from
 * history when the addingCell flag is set, otherwise the currently connected cell. Picking the
 * history cell consumes it, clearing both the flag and newCell so the next tap falls back to the
 * current cell.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

final class AssociateCellListener implements AdapterView.OnItemClickListener {

    private final ListAdapter adapter;

    private final Context context;

    private final Dialog dialog;

    private final RulesActivity activity;

    private final LocationsController owner;

    AssociateCellListener(final ListAdapter cellHistoryAdapter,
            final LocationsController controller,
            final RulesActivity rules, final Context applicationContext,
            final Dialog cellDialog) {
        super();
        this.adapter = cellHistoryAdapter;
        this.owner = controller;
        this.activity = rules;
        this.context = applicationContext;
        this.dialog = cellDialog;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view,
            final int position, final long id) {
        // Each adapter item is a DescribableStatusWrapper whose wrapped rule is the Location at
        // that row; the field adapter is used here, not the AdapterView parameter of the same
        // name.
        final Location loc = (Location) ((DescribableStatusWrapper) this.adapter
                .getItem(position)).getRule();
        Cell cellToUse;
        ProferenceLog
                .debug("Resolving which cell to use for adding to location");
        if (this.owner.addingCell) {
            ProferenceLog.debug("Adding cell from history: "
                    + this.owner.newCell);
            cellToUse = this.owner.newCell;
            this.owner.addingCell = false;
            this.owner.newCell = null;
        } else {
            ProferenceLog.debug("Adding currently-connected cell: "
                    + this.owner.currentCell);
            cellToUse = this.owner.currentCell;
        }
        // With no cell known (for example no cell update yet and no history pick), nothing is
        // associated but the dialog still closes.
        if (cellToUse != null) {
            if (loc.containsCell(cellToUse)) {
                ProferenceLog.debug("User tried to add cell "
                        + cellToUse.getCellId() + ":"
                        + cellToUse.getLocationAreaCode() + " to "
                        + loc.getName() + " but it's already associated");
                Toast.makeText(this.activity,
                        this.context.getString(R.string.locations_already_added),
                        Toast.LENGTH_LONG).show();
            } else {
                ProferenceLog.debug("Associating cell "
                        + cellToUse.getCellId() + ":"
                        + cellToUse.getLocationAreaCode() + " to "
                        + loc.getName());
                loc.getCells().add(cellToUse);
                Toast.makeText(this.activity,
                        this.context.getString(R.string.locations_added),
                        Toast.LENGTH_SHORT).show();
                // The location is saved only after the cell is added to its list; a duplicate gets
                // a long toast and no save.
                ProferenceApplication.getStore().saveAll(loc);
            }
        }
        this.dialog.dismiss();
    }

}
