// Stand-in for com.google.android.maps.OverlayItem (Google Maps API v1, served nowhere any more).
// Not the real library: a marked point; title and snippet are not read by the app and are not kept.
package com.google.android.maps;

public class OverlayItem {

    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
