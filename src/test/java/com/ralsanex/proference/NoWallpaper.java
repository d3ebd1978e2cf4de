package com.ralsanex.proference;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix (test side): Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which android-all 15 lacks, so WallpaperManager cannot even be loaded (NoClassDefFoundError). This shadow takes its place:
 * a device without a wallpaper set. Use with @Config(shadows = NoWallpaper.class).
 */
@Implements(WallpaperManager.class)
public class NoWallpaper {

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
