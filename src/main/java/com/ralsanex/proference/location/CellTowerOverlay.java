/*
 * A map overlay that draws cell tower items as markers, each with a faint blue disc whose radius
 * is the item's range in metres. addItem stores an item and calls populate so the base
 * ItemizedOverlay can fetch items through size and createItem. draw paints the discs on the
 * non-shadow pass, then lets the base class draw the markers on top.
 */
package com.ralsanex.proference.location;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

public final class CellTowerOverlay extends ItemizedOverlay {

    private ArrayList overlayItems = new ArrayList();

    public CellTowerOverlay(final Drawable defaultMarker) {
        // boundCenterBottom sets the drawable's bounds so its bottom centre sits on the item's
        // point.
        super(boundCenterBottom(defaultMarker));
    }

    public final void addItem(final CellTowerOverlayItem item) {
        overlayItems.add(item);
        // populate must follow each add, or the base class keeps the item count and items it
        // fetched earlier.
        populate();
    }

    @Override
    protected final OverlayItem createItem(final int i) {
        return (OverlayItem) overlayItems.get(i);
    }

    @Override
    public final int size() {
        return overlayItems.size();
    }

    // Draws a translucent circle of each item's radius around it
    @Override
    public final void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {

        final Projection projection = mapView.getProjection();

        for (final Object eachItem : overlayItems) {

            final CellTowerOverlayItem item = (CellTowerOverlayItem) eachItem;

            final GeoPoint p = item.getPoint();

            // Discs are painted only on the non-shadow pass, so each appears once per frame.
            if (shadow == false) {
                final int radius = item.getRadius();

                final Point screenPoint = new Point();
                projection.toPixels(p, screenPoint);
                // Converts metres to pixels at the equator scale for the current zoom; the
                // rectangle below extends that many pixels in each direction from the tower.
                final float metersP = projection.metersToEquatorPixels(radius);
                final float x = screenPoint.x;
                final float y = screenPoint.y;

                final RectF cRect = new RectF(x - metersP, y - metersP, x + metersP, y
                        + metersP);
                final Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.BLUE);
                paint.setStrokeWidth(1f);
                paint.setAntiAlias(true);
                // Alpha must be set after setColor because Color.BLUE carries full opacity; 30 out
                // of 255 keeps the map visible under the disc.
                paint.setAlpha(30);

                canvas.drawOval(cRect, paint);

            }

        }

        // The base draw runs last, so the markers appear above the discs.
        super.draw(canvas, mapView, shadow);
    }
    
}
