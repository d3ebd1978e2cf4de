/*
 * Supplies rows for a list of cell sightings, each showing the cell plus the time and date it was
 * seen, laid out with cell_history_item.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.state.CellSighting;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.LinkedList;
import java.util.List;

final class CellHistoryAdapter extends ArrayAdapter<CellSighting> {

    private final LinkedList<CellSighting> items;

    LayoutInflater inflater;

    final LocationsController owner;

    CellHistoryAdapter(final LocationsController controller,
                       final Context applicationContext,
                       final List<CellSighting> cellSightings,
                       final RulesActivity rules,
                       final LinkedList<CellSighting> cellHistory){
        // The superclass gets cellSightings and so decides the row count and getItem, while
        // getView reads rows from items, so the two lists must match position by position.
        super(applicationContext, android.R.layout.simple_list_item_1,
                cellSightings);
        this.owner = controller;
        this.items = cellHistory;
        this.inflater = LayoutInflater.from(rules);
    }

    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View v;
        // A recycled row is reused as is, and all three texts are overwritten, so no stale values
        // remain from its earlier position.
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout parameters are not
            // applied.
            v = this.inflater.inflate(R.layout.cell_history_item, null);
        } else {
            v = convertView;
        }
        final CellSighting cell = this.items.get(position);
        final TextView cellIds = (TextView) v.findViewById(R.id.cell);
        final TextView timeSeen = (TextView) v.findViewById(R.id.time);
        final TextView dateSeen = (TextView) v.findViewById(R.id.date);
        cellIds.setText(cell.getCell().toString());
        timeSeen.setText(cell.getTimeText());
        dateSeen.setText(cell.getDateText());

        return v;
    }

}
