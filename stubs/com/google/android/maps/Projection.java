// Stand-in for com.google.android.maps.Projection (Google Maps API v1, served nowhere any more).
// Not the real library: a spherical Mercator mapping (256 pixels per tile, 2^zoom tiles across the world)
// centred on the stand-in MapView's centre.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

    private static final double EQUATOR_METERS = 40075016.686;

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    private double worldPixels() {
        return 256.0 * Math.pow(2, mapView.zoom);
    }

    private double worldX(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 / 360.0 + 0.5) * worldPixels();
    }

    private double worldY(GeoPoint p) {
        final double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPixels();
    }

    /** Screen pixels of the point, relative to the MapView's top left corner. */
    public Point toPixels(GeoPoint in, Point out) {
        // A null out throws here, whereas the library allocates and returns a new Point.
        out.x = (int) Math.round(worldX(in) - worldX(mapView.center) + mapView.getWidth() / 2.0);
        out.y = (int) Math.round(worldY(in) - worldY(mapView.center) + mapView.getHeight() / 2.0);
        return out;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * worldPixels() / EQUATOR_METERS);
    }
}
