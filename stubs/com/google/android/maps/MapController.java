// Stand-in for com.google.android.maps.MapController (Google Maps API v1, served nowhere any more).
// Not the real library: moves the stand-in MapView's centre and zoom at once (no animation).
package com.google.android.maps;

public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** Zoom 1 shows the whole world 512 pixels wide; each level doubles it, up to 21. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }
}
