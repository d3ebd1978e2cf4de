/*
 * Wraps a Cell as a ConfigurableIcon that is described by text only, with no origin, icon id or
 * drawable.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.ui.ConfigurableIcon;
import com.ralsanex.proference.ui.Origin;

final class CellListRow implements ConfigurableIcon {

    private final Cell cell;

    CellListRow(final Cell cellToDisplay){
        super();
        this.cell = cellToDisplay;
    }

    @Override
    public final CharSequence describe(final Context context) {
        // Joins id and area code with a colon; a cell with id 1234 and area code 56 reads as
        // 1234:56.
        return this.cell.getCellId() + ":" + this.cell.getLocationAreaCode();
    }

    @Override
    public final Origin getOrigin() {
        return Origin.NONE;
    }

    @Override
    public final int getIconId() {
        return 0;
    }

    @Override
    public final Drawable loadIcon(final Context context) {
        return null;
    }

}
