/*
 * Carries one result from the image loader's background thread to onProgressUpdate: the drawable,
 * its image number, the overall percentage, and whether it replaces an existing entry.
 */
package com.ralsanex.proference.ui;

import android.graphics.drawable.Drawable;

final class TutorialImageUpdate {
    final TutorialActivity activity;
    Drawable drawable;
    int index;
    int progress;
    boolean replaceAll;

    TutorialImageUpdate(TutorialActivity activity, Drawable drawable, int index, int progress, boolean replaceAll) {
        this.activity = activity;
        this.drawable = drawable;
        this.index = index;
        this.progress = progress;
        this.replaceAll = replaceAll;
    }
}
