/*
 * Tapping a Location row makes that Location the activity's current selection and opens the
 * activity's dialog with id 2.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Location;

/**
 * Displays the details of the Location.
 */
final class SelectLocationClickListener implements AdapterView.OnItemClickListener {

    final LocationsActivity activity;

    SelectLocationClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.rows, so rows must list the entries in the same order that
        // the list shows them.
        DescribableStatusWrapper wrapper = (DescribableStatusWrapper) activity.rows.get(position);
        activity.location = (Location) wrapper.getRule();
        // The selection is stored first, so it is already in place when the dialog is created.
        activity.showDialog(2);
    }

}
