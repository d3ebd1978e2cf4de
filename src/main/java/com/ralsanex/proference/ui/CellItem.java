/*
 * Shows a Cell as a list entry labelled "cellId:lac", with no icon and origin NONE.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.location.Cell;

final class CellItem implements ConfigurableIcon {

    private final Cell cell;
    final LocationsActivity activity;

    CellItem(LocationsActivity activity, Cell cell) {
        this.activity = activity;
        this.cell = cell;
    }

    @Override
    public final CharSequence describe(Context context) {
        // For example, cell id 1234 with area code 56 gives "1234:56".
        return cell.getCellId() + ":" + cell.getLocationAreaCode();
    }

    @Override
    public final Origin getOrigin() {
        return Origin.NONE;
    }

    @Override
    public final int getIconId() {
        // Zero here and a null Drawable below mean the entry carries no icon.
        return 0;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        return null;
    }
}
