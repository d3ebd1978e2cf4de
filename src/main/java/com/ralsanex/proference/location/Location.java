/*
 * A named place stored as an entity, holding the cells that identify it and a flag for whether a
 * recording run is adding to them. The recorder service and cell listeners load it from the store,
 * add cells in place to the list returned by getCells, and save it back. containsCell and equals
 * both judge cells by id and area code. It also acts as a configurable icon entry with a fixed
 * drawable resource and local origin.
 */
package com.ralsanex.proference.location;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.ui.ConfigurableIcon;
import com.ralsanex.proference.ui.Origin;

import java.util.LinkedList;
import java.util.List;

public class Location extends BaseEntity implements ConfigurableIcon {

    /**
     * getCells returns this list itself, so callers that add to it change the entity directly and
     * must save it through the store to keep the change.
     */
    private List<Cell> cells;

    private String name;

    /**
     * Set true when the service starts a recording run and false when it ceases one, and saved
     * each time.
     */
    private boolean recording;

    /**
     * Only read by toString here; nothing in this class assigns it.
     */
    private int index;

    public Location(final String name) {
        super();
        this.name = name;
        this.cells = new LinkedList<Cell>();
    }

    public final boolean containsCell(final Cell cell) {

        // A null cell is rejected rather than reported as absent.
        if (null == cell) {
            throw new IllegalArgumentException();
        }

        for (final Cell aCell : cells) {
            if (aCell.getCellId() == cell.getCellId()
                    && aCell.getLocationAreaCode() == cell.getLocationAreaCode()) {
                ProferenceLog.debug("Cell " + cell.getCellId() + ":"
                        + cell.getLocationAreaCode() + " aleady associated to '" + name + "'");
                return true;
            }
        }
        
        ProferenceLog.debug("Cell " + cell.getCellId() + ":"
                + cell.getLocationAreaCode() + " NOT associated to '" + name + "'");
        return false;
    }

    public Location() {
        super();
        this.cells = new LinkedList<Cell>();
    }

    public final boolean isRecording() {
        return recording;
    }

    public final void setRecording(final boolean recording) {
        this.recording = recording;
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final List<Cell> getCells() {
        return cells;
    }

    public final void setCells(final List<Cell> cells) {
        this.cells = cells;
    }

    @Override
    public String toString() {
        return "Location [index: " + index + ", name:" + name + ", recording:" + recording
                + ", cells:" + cells + "]";
    }

    @Override
    public final CharSequence describe(final Context context) {
        return name;
    }

    @Override
    public final int getIconId() {
        return R.drawable.location;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof Location) {
            final Location location = (Location) obj;
            // The cell lists are compared element by element in order using Cell.equals, so the
            // same cells in a different order make two locations unequal.
            return location.name.equals(name) && location.cells.equals(cells);
        }

        return false;
    }

    @Override
    public final Drawable loadIcon(Context context) {
        // Returns null; the icon is given only as a resource id through getIconId.
        return null;
    }

    @Override
    public final Origin getOrigin() {
        return Origin.LOCAL;
    }
}
