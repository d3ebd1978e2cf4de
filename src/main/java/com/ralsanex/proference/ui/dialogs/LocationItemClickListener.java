/*
 * On a tap, stores the tapped row's Location as the controller's selected location and asks the
 * activity to show its managed dialog 3, which can then read that selection.
 */
package com.ralsanex.proference.ui.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

final class LocationItemClickListener implements AdapterView.OnItemClickListener {

    private final RulesActivity activity;

    final LocationsController owner;

    LocationItemClickListener(final LocationsController controller,
                              final RulesActivity rules){
        super();
        this.owner = controller;
        this.activity = rules;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView,
            final View view, final int position, final long id) {
        // The selection is set before showDialog so the dialog finds it in place.
        this.owner.location = (Location) ((DescribableStatusWrapper) this.owner.adapter
                .getItem(position)).getRule();
        this.activity.showDialog(3);
    }

}
