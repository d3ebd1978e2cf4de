package com.ralsanex.proference.state;

/**
 * Various states that scanning may be in.
 */

public enum ScanPowerState {

    /**
     * The EXT states are explicit overrides; the INT states come from changes made inside the app.
     */
    EXT_ON, // explicit override to always on
    INT_ON_PERM, // internal state change permanently changing on
    INT_ON_SCAN, // internal state change to on for a scan
    EXT_OFF, // explicit override to always off
    INT_OFF // internal state change to off
}
