package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.storage.DataStore;

/**
 * Patches which bring the saved data into a consistent state.
 */
public interface Fix {
    /**
     * Method to carry-out the actual fix
     */
    public void fix(Context context, DataStore store);
}
