/*
 * Accepts a state whose current cell belongs to the configured Location, asking the Location
 * itself for membership. When a Location is edited, the new copy reaches this condition through
 * applyLocation and replaces the held one if the ids match.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.InLocationConditionType;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied while the current cell belongs to the configured Location.
 */
public class InLocationCondition extends BaseCondition {

    private Location location;

    public InLocationCondition() {
        super(R.drawable.location);
    }

    public InLocationCondition(final Location location) {
        super(R.drawable.location);
        this.location = location;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        final Cell cell = state.getCell();
        // A state with no known cell always rejects.
        return cell != null && location.containsCell(cell);
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.in_loc_desc, location.getName());
    }

    public final Location getLocation() {
        return location;
    }

    public final void setLocation(final Location location) {
        this.location = location;
    }

    /**
     * Takes over an edited copy of this condition's Location (same id).
     */
    @Override
    public final void applyLocation(final Location l) {
        // Matches by id, not by reference, and a condition with no location yet ignores updates.
        // For example, a held Location with id 3 is swapped for an incoming one with id 3, and
        // kept when the incoming id is 4.
        if (location != null && l.getId() == location.getId()) {
            location = l;
        }
    }

    @Override
    public String toString() {
        return "InLocationCondition [" + location + "]";
    }

    public static final RuleOption getConfigurator() {
        return new InLocationConditionType();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
