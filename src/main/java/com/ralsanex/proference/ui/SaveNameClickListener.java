package com.ralsanex.proference.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Location;

/**
 * Updates the name of the selected Location.
 * 
 */
final class SaveNameClickListener implements DialogInterface.OnClickListener {

    final LocationsActivity activity;
    
    SaveNameClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newName = activity.renameInput.getText().toString();
        // Only a non-empty name is checked against the other rows. An empty name is saved without
        // a check, and so is the location's current name, since its own row is skipped.
        if (newName.length() > 0) {
            for (Object row : activity.rows) {
                DescribableStatusWrapper dsw = (DescribableStatusWrapper) row;
                Location loc = (Location) dsw.getRule();
                if (loc.getName().equals(newName) && loc.getId() != activity.location.getId()) {
                    Toast.makeText(activity, R.string.nameInUse, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        activity.location.setName(activity.renameInput.getText().toString());
        activity.store.save(activity.location);
    }
}
