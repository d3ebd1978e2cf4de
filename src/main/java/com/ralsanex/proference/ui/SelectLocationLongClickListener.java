/*
 * Long-pressing a Location row makes that Location the activity's current selection, so the
 * context menu that follows acts on it.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Location;

/**
 * Selects a Location on long-click, so the context menu can act on it.
 */
final class SelectLocationLongClickListener implements AdapterView.OnItemLongClickListener {

    final LocationsActivity activity;

    SelectLocationLongClickListener(LocationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DescribableStatusWrapper wrapper = (DescribableStatusWrapper) activity.rows.get(position);
        activity.location = (Location) wrapper.getRule();
        
        // Returning false leaves the long press unconsumed, so the list goes on to show its
        // context menu.
        return false;
    }

}
