/*
 * Attaches the controller's currently connected cell to the location tapped in a list, then closes
 * the dialog. The tapped row is looked up by position in the controller's own adapter, so that
 * adapter must back the list this listener is set on. This listener never reads or clears the
 * controller's history selection.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

final class AssociateCurrentCellListener implements AdapterView.OnItemClickListener {

    private final Context context;

    private final Dialog dialog;

    private final RulesActivity activity;

    private final LocationsController owner;

    AssociateCurrentCellListener(final LocationsController controller,
            final RulesActivity rules, final Context applicationContext,
            final Dialog cellDialog) {
        super();
        this.owner = controller;
        this.activity = rules;
        this.context = applicationContext;
        this.dialog = cellDialog;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view,
            final int position, final long id) {
        final Location loc = (Location) ((DescribableStatusWrapper) this.owner.adapter
                .getItem(position)).getRule();
        // The cell is read at tap time, so it reflects the last update the controller received;
        // null means there has been none yet, and the dialog closes without changes.
        final Cell cellToUse = this.owner.currentCell;
        if (cellToUse != null) {
            // An already associated cell only raises a long toast; otherwise the cell is appended,
            // a short toast shows, and the location with its cells is saved.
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
                ProferenceApplication.getStore().saveAll(loc);
            }
        }
        this.dialog.dismiss();
    }

}
