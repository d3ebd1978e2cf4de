/*
 * Handles the fixed-wallpaper button. It clears the owner's parallax flag before starting the
 * image pick, so handleResult later crops to screen size, then closes the dialog.
 */
package com.ralsanex.proference.setting.dialog.wallpaper;

import android.app.AlertDialog;
import android.view.View;

import com.ralsanex.proference.ProferenceLog;

final class FixedClickListener implements View.OnClickListener {

    final WallpaperSetting outer;

    private final AlertDialog dialog;

    FixedClickListener(WallpaperSetting outer, AlertDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        outer.parallax = false;
        ProferenceLog.debug("User selected fixed wallpaper");
        outer.pickImage();
        dialog.dismiss();
    }
}
