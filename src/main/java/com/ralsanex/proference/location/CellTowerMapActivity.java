/*
 * Shows one cell tower on a map as a marker with a translucent range circle, rebuilt from the
 * launching intent's extras on each resume. The extras are the history flag, lat, long, range,
 * location name and cell id. The options menu has a single item whose effect depends on history.
 * In history mode, choosing it finishes with result code 2. Otherwise it opens a confirmation
 * dialog, and DeleteConfirmListener then finishes with result code 1.
 */
package com.ralsanex.proference.location;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

public class CellTowerMapActivity extends MapActivity {

    private MapView mapView;

    private boolean history;

    public CellTowerMapActivity() {
        ProferenceLog.info("Creating...");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cell_tower_map);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final Intent intent = getIntent();

        // The history extra is required because it decides both the menu and the result. Missing
        // lat, long or range fall back to 0.0, 0.0 and -1.
        if (!intent.hasExtra("history")) {
            throw new IllegalStateException("Missing 'history' extra");
        }

        history = intent.getBooleanExtra("history", false);

        final double latitude = intent.getDoubleExtra("lat", 0.0);
        final double longitude = intent.getDoubleExtra("long", 0.0);
        final int range = intent.getIntExtra("range", -1);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);

        final List<Overlay> mapOverlays = mapView.getOverlays();
        final Drawable drawable = this.getResources().getDrawable(R.drawable.location);

        // GeoPoint takes microdegrees, so 51.5 degrees becomes 51500000; the int cast truncates
        // toward zero.
        final GeoPoint point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
        final CellTowerOverlayItem overlayItem = new CellTowerOverlayItem(point, range);

        final CellTowerOverlay itemizedOverlay = new CellTowerOverlay(drawable);

        itemizedOverlay.addItem(overlayItem);
        // Each resume replaces the overlay in the same MapView's list.
        mapOverlays.clear();
        mapOverlays.add(itemizedOverlay);

        final MapController mapController = mapView.getController();
        mapController.animateTo(point);
        // Zoom level 13 is fixed whatever the tower's range is.
        mapController.setZoom(13);

        mapView.invalidate();

        final String locationName = intent.getStringExtra("location");
        final int cid = intent.getIntExtra("cell", -1);
        // A missing cell extra shows as -1 in the title.
        setTitle(getString(R.string.locations_cell_map_title, locationName, cid));
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing first rebuilds the menu on every prepare, so the single item always matches the
        // current history flag.
        menu.clear();
        if (history) {
            menu.add(0, 0, 0, R.string.addToLocation).setIcon(android.R.drawable.ic_menu_add);
        } else {
            menu.add(0, 0, 0, R.string.deleteLocation).setIcon(android.R.drawable.ic_menu_delete);
        }
        return true;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {

        // Any selected item ends up here, whatever its id, since only one item is ever added.
        if (history) {
            setResult(2);
            finish();
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.confirm));
            alert.setMessage(getString(R.string.locations_conf_cell_delete));
            alert.setPositiveButton(getString(R.string.delete), new DeleteConfirmListener(this));
            alert.show();
        }

        return true;
    }

}
