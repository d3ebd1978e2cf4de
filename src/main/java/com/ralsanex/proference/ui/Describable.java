package com.ralsanex.proference.ui;

import android.content.Context;

/**
 * Implemented by artifacts that present textual representations to the user.
 */
public interface Describable {

    /**
     * Human-readable, localized description of this.
     * @param context needed for Resources lookup
     */
    CharSequence describe(Context context); 
}
