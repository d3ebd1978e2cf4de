/*
 * Wraps a Drawable as a Tag, so ImageCacheAdapter.setImage can show it without the bitmap cache.
 */
package com.ralsanex.proference.ui;

import android.graphics.drawable.Drawable;

public final class DrawableImageSource implements Tag {
	private final Drawable drawable;

	public final Drawable getDrawable() {
		return this.drawable;
	}

	public DrawableImageSource(Drawable drawable) {
		this.drawable = drawable;
	}
}
