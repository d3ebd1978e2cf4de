/*
 * Handles the parallax button. It sets the owner's parallax flag before launching the image
 * picker, so handleResult later asks WallpaperManager for its desired size, then closes the
 * dialog.
 */
package com.ralsanex.proference.setting.dialog.wallpaper;

import android.app.AlertDialog;
import android.view.View;

import com.ralsanex.proference.ProferenceLog;

final class ParallaxClickListener implements View.OnClickListener {

    final WallpaperSetting outer;

    private final AlertDialog dialog;

    ParallaxClickListener(WallpaperSetting outer, AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        outer.parallax = true;
        ProferenceLog.debug("User selected parallax wallpaper");
        outer.pickImage();
        dialog.dismiss();
    }
}
