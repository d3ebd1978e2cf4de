// Stand-in for com.google.android.maps.ItemizedOverlay (Google Maps API v1, served nowhere any more).
// Not the real library: draws the default marker at each item that populate() collected from createItem().
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that its bottom centre sits on the point. */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        final int width = balloon.getIntrinsicWidth();
        final int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height, width - width / 2, 0);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The library draws a flattened shadow of each marker in this pass, but this stub draws
        // none.
        if (shadow) {
            return;
        }
        final Projection projection = mapView.getProjection();
        final Point point = new Point();
        for (final Item item : items) {
            projection.toPixels(item.getPoint(), point);
            canvas.save();
            canvas.translate(point.x, point.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
