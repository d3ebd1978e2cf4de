package com.ralsanex.proference;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: WallpaperManager as a device keeps it. Robolectric 4.18.1's own WallpaperManager shadow refers to
 * an SDK 36 class, so on SDK 35 WallpaperManager cannot load (NoClassDefFoundError). This one holds the phone's
 * wallpaper (none until one is set). Use with @Config(shadows = HostWallpaper.class).
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {
    /**
     * Static, so every WallpaperManager sees the same wallpaper, and it stays set until it is
     * replaced.
     */
    static Bitmap current;

    @Implementation
    protected Drawable getDrawable() {
        // Gives a new drawable on each call, or null while no wallpaper has been set.
        return current == null ? null : new BitmapDrawable(current);
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        current = bitmap;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        // The desired width is the set bitmap's width. Before any wallpaper is set this throws
        // NullPointerException.
        return current.getWidth();
    }
}
