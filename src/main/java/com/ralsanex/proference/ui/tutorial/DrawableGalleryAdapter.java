/*
 * ArrayAdapter that renders each Drawable of its list as an ImageView, building the views itself
 * instead of inflating a layout.
 */
package com.ralsanex.proference.ui.tutorial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows each Drawable of the list as an ImageView, e.g. in a Gallery.
 */
public class DrawableGalleryAdapter extends ArrayAdapter<Drawable> {

    public DrawableGalleryAdapter(Context context, List<Drawable> drawables) {
        // Resource 0 is passed because getView below never inflates one.
        super(context, 0, drawables);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced with a
        // new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        imageView.setImageDrawable(getItem(position));
        return imageView;
    }
}
