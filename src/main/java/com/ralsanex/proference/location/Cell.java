/*
 * A value object for one cell tower, identified by its cell id and location area code. equals and
 * hashCode use only that pair, so two cells built from the same readings match in sets and lists,
 * and no state held by BaseEntity takes part.
 */
package com.ralsanex.proference.location;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.storage.BaseEntity;

public class Cell extends BaseEntity {

    private int cellId;

    private int locationAreaCode;

    public Cell(final int cellId, final int locationAreaCode) {
        super();

        this.cellId = cellId;
        this.locationAreaCode = locationAreaCode;
    }

    /**
     * Leaves both values at 0 until the setters run.
     */
    public Cell() {
        super();
    }

    public final int getCellId() {
        return cellId;
    }

    public final void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public final int getLocationAreaCode() {
        return locationAreaCode;
    }

    public final void setLocationAreaCode(int locationAreaCode) {
        this.locationAreaCode = locationAreaCode;
    }

    @Override
    public String toString() {
        // Formats through the app-wide context, so this needs ProferenceApplication's context to
        // be available; the string resource receives cellId and then locationAreaCode as its two
        // arguments.
        return ProferenceApplication.getContext().getString(
                R.string.locations_cid, cellId, locationAreaCode);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + locationAreaCode;
        result = prime * result + cellId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals a plain Cell.
        if (getClass() != obj.getClass())
            return false;
        Cell other = (Cell) obj;
        if (locationAreaCode != other.locationAreaCode)
            return false;
        if (cellId != other.cellId)
            return false;
        return true;
    }

}
