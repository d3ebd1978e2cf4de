/*
 * Icon contract: an icon resource id, a Drawable loaded with a Context, and an Origin.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ConfigurableIcon extends Describable {
    int getIconId();

    Drawable loadIcon(Context context);

    Origin getOrigin();
}
