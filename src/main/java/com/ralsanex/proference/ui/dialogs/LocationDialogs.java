/*
 * Refreshes a location dialog's contents each time it is shown, keyed by the same ids that
 * LocationsController.createDialog builds. It reads shared controller state (adapter, selected
 * location, affected rules) and attaches the handlers that act on each dialog's choice. Ids 0 and
 * 1 reuse the controller's location adapter, 3 lists the selected location's cells, and 4 builds
 * the deletion warning. Id 16 pre-fills a rename field, 2 clears the new-name field, and 8 needs
 * nothing.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.DescribableListAdapter;
import com.ralsanex.proference.ui.RulesActivity;
import com.ralsanex.proference.ui.StatusRowAdapter;

import java.util.LinkedList;

/**
 * Its only caller here is LocationsController.populateDialog.
 */
public final class LocationDialogs {

    /**
     * Fills in the dialog with the given id.
     */
    protected static void prepareDialog(final RulesActivity activity, LocationsController controller,
            int id, Dialog dialog) {
        // Strings come from the application context, while the cell adapter below is built on the
        // activity.
        final Context context = ProferenceApplication.getContext();
        switch (id) {
            case 0:
                final AlertDialog alertDialog = (AlertDialog)dialog;
                // This is the same adapter instance that backs the main location list, so the
                // dialog shows the same rows and checked states.
                final StatusRowAdapter adapter = controller.adapter;
                ListView listView = alertDialog.getListView();
                listView.setAdapter(adapter);
                
                // A new listener is attached on every showing, so it holds the current dialog and
                // controller.
                listView.setOnItemClickListener(new AssociateCellListener(adapter, controller, activity,
                    context, dialog));
                
                break;
            case 1:
                AlertDialog addCurrentCellDialog = ((AlertDialog)dialog);
                ListView locationList = addCurrentCellDialog.getListView();
                // Uses the same shared adapter as case 0, with a different item handler.
                locationList.setAdapter(controller.adapter);
                
                locationList.setOnItemClickListener(new AssociateCurrentCellListener(controller, activity,
                    context, dialog));
                break;
            case 2:
                // 12345 is the id createDialog gives this EditText. Clearing it removes text typed
                // during an earlier showing.
                EditText text = (EditText)dialog.findViewById(12345);
                text.setText("");
                break;
            case 3:
                // With no selected location, the dialog keeps whatever title and list it already
                // had.
                if (controller.location != null) {
                    // can be null
                    AlertDialog cellsDialog = (AlertDialog)dialog;
                    cellsDialog.setTitle(context.getString(R.string.locations_cells_for,
                        controller.location.getName()));
                    // Rows are rebuilt on every showing, so changes to the location's cells
                    // appear.
                    LinkedList describables = new LinkedList();
                    for (Cell cell : controller.location.getCells()) {
                        describables.add(new CellListRow(cell));
                    }
                    DescribableListAdapter describableListAdapter = 
                        new DescribableListAdapter(activity, describables);
                    ListView cellList = cellsDialog.getListView();
                    cellList.setAdapter(describableListAdapter);
                    cellList.setOnItemClickListener(new CellSelectionListener(controller, dialog, activity));
                }
                break;
            case 4:
                AlertDialog deleteDialog = (AlertDialog)dialog;
                // There is no null check here, so location and affectedRules must both be set
                // before dialog 4 is shown.
                deleteDialog.setTitle(context.getString(R.string.locations_confirm_delete,
                    controller.location.getName()));
                StringBuilder affectedRuleNames = new StringBuilder();
                // Names are quoted and joined with commas, with an ampersand before the last one.
                // For rules A, B and C the result is 'A', 'B' & 'C'; a single rule gives just 'A'.
                for (Rule rule : controller.affectedRules) {
                    if (affectedRuleNames.length() > 0) {
                        if (controller.affectedRules.getLast().equals(rule)) {
                            affectedRuleNames.append(" & ");
                        } else {
                            affectedRuleNames.append(", ");
                        }
                    }
                    affectedRuleNames.append("'" + rule.getName() + "'");
                }
                StringBuilder dialogMessage = new StringBuilder();
                // The opening sentence is chosen by count: zero, one and several affected rules
                // each have their own string.
                if (controller.affectedRules.size() <= 0) {
                    dialogMessage.append(context.getString(R.string.locations_0_affected));
                } else if (controller.affectedRules.size() == 1) {
                    dialogMessage.append(context.getString(R.string.locations_1_affected));
                } else if (controller.affectedRules.size() > 1) {
                    dialogMessage.append(context.getString(R.string.locations_X_affected));
                }
                // The names and the addendum are added only when some rule is affected. With none,
                // the message is the zero-affected string alone.
                if (controller.affectedRules.size() > 0) {
                    dialogMessage.append(" ");
                    dialogMessage.append(affectedRuleNames);
                    dialogMessage.append(" ");
                    dialogMessage.append(context.getString(R.string.locations_confirm_delete_addendum));
                }
                deleteDialog.setMessage(dialogMessage);
                // The negative button is bound to this dialog's id, the positive one to the
                // controller's location removal.
                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    context.getString(R.string.cancel),
                        new DismissDialogListener(activity, id));
                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.ok), new RemoveLocationListener(controller));
                break;
            case 16:
                AlertDialog renameLocationDialog = (AlertDialog) dialog;
                renameLocationDialog.setTitle(context.getString(
                    R.string.locations_rename, controller.location.getName()));
                // Pre-filled with the current name so the user can edit it rather than retype it.
                EditText renameField = (EditText)renameLocationDialog.findViewById(12345);
                renameField.setText(controller.location.getName());
                renameLocationDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.ok), new RenameLocationListener(renameField, controller, activity));
                break;
            // The time-picker dialog needs no per-showing setup.
            case 8:
                break;
            default:
                // Unknown ids fail immediately, matching createDialog's default case.
                throw new IllegalArgumentException("" + id);
        }
    }
}
