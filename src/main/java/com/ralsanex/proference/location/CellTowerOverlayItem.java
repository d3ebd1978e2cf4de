/*
 * A map item carrying a tower's point and its range in metres, which CellTowerOverlay reads to
 * size the disc; title and snippet are null.
 */
package com.ralsanex.proference.location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public final class CellTowerOverlayItem extends OverlayItem {

    private int radius;

    public CellTowerOverlayItem(final GeoPoint point, final int radius) {
        super(point, null, null);
        this.radius = radius;
    }

    public final int getRadius() {
        return radius;
    }
}
