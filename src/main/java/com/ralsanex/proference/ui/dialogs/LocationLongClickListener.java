/*
 * Records the long-pressed row's Location as the controller's selected location, so later
 * context-menu actions work on that row.
 */
package com.ralsanex.proference.ui.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;

final class LocationLongClickListener implements AdapterView.OnItemLongClickListener {

    final LocationsController owner;

    LocationLongClickListener(final LocationsController controller){
        super();
        this.owner = controller;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView,
            final View view, final int position, final long id) {
        this.owner.location = (Location) ((DescribableStatusWrapper) this.owner.adapter.getItem(position))
                .getRule();
        // Returning false leaves the long press unconsumed, so the list goes on to open the
        // context menu.
        return false;
    }

}
