/*
 * Builds the context menu for a location row, choosing its entries from the controller's selected
 * location. A recording location offers stop; otherwise start and timed recording are offered, and
 * delete, rename and details always follow. Each entry gets its own listener, which acts on the
 * controller or the activity when clicked.
 */
package com.ralsanex.proference.ui.dialogs;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.RulesActivity;
import com.ralsanex.proference.ui.ShowEndTimeDialogListener;
import com.ralsanex.proference.ui.ShowRenameDialogListener;

final class LocationContextMenuListener implements View.OnCreateContextMenuListener {

    private final RulesActivity activity;

    final LocationsController owner;

    LocationContextMenuListener(final LocationsController controller,
                                final RulesActivity rules){
        super();
        this.owner = controller;
        this.activity = rules;
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu contextMenu,
            final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        contextMenu.setHeaderTitle(this.activity.getString(R.string.options));
        // The controller's location must already be set when the menu is built;
        // LocationLongClickListener sets it on the long press that opens this menu.
        if (this.owner.location.isRecording()) {
            final MenuItem stopRecording = contextMenu.add(this.activity
                    .getString(R.string.locations_stop));
            // The start and stop listeners read the controller's location when clicked, not when
            // the menu is built.
            stopRecording.setOnMenuItemClickListener(new StopRecordingMenuListener(this.activity, this.owner));
        } else {
            final MenuItem startRecording = contextMenu.add(this.activity
                    .getString(R.string.locations_rec));
            startRecording.setOnMenuItemClickListener(new StartRecordingMenuListener(this.activity, this.owner));
            final MenuItem timedRecording = contextMenu.add(this.activity
                    .getString(R.string.locations_auto_rec));
            timedRecording.setOnMenuItemClickListener(new ShowEndTimeDialogListener(this.activity));
        }
        final MenuItem delete = contextMenu.add(this.activity
                .getString(R.string.locations_delete));
        delete.setOnMenuItemClickListener(new LocationUsageListener(this.owner, this.activity));
        // Rename and details pass string resource ids directly, while the other entries pass
        // resolved strings; both forms of add give the same title.
        final MenuItem rename = contextMenu.add(R.string.locations_rename);
        rename.setOnMenuItemClickListener(new ShowRenameDialogListener(this.activity));
        final MenuItem details = contextMenu.add(R.string.locations_details);
        details.setOnMenuItemClickListener(new ShowCellsDialogListener(this.activity));
    }

}
