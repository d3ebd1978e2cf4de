// Stand-in for com.google.android.maps.Overlay (Google Maps API v1, served nowhere any more).
// Not the real library: something the stand-in MapView draws, once with shadow true, then with shadow false.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
