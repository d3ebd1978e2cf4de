/*
 * Accepts files whose name starts with wallpaper and ends with .jpg: wallpaper2.jpg passes,
 * wallpaper2.png does not.
 */
package com.ralsanex.proference.service.fix;

import java.io.File;
import java.io.FileFilter;

final class OrphanFileFilter implements FileFilter {
    final OrphanWallpaperFix owner;
    OrphanFileFilter(final OrphanWallpaperFix owner) {
        this.owner=owner;
    }
    @Override
    public final boolean accept(File f) { return f.getName().startsWith("wallpaper") && f.getName().endsWith(".jpg"); }
}
