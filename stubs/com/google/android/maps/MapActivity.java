// Stand-in for com.google.android.maps.MapActivity (Google Maps API v1, served nowhere any more).
// Not the real library: a plain Activity that hosts the stand-in MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
