/*
 * Mutable pixel height and width pair filled by WallpaperSetting.computeScreenSize.
 */
package com.ralsanex.proference.setting.dialog.wallpaper;

final class ScreenSize {

    public int height;
    public int width;

    final WallpaperSetting outer;

    ScreenSize(WallpaperSetting outer) {
        this.outer = outer;
    }
}
