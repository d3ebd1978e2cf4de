package com.ralsanex.proference.state;

/**
 * Enum representing whether BT needs to be turned on/off.
 */
public enum BtPowerState {
    UNKNOWN, TURN_OFF,
    // on, but turn off after scan
    ON_4_SCAN,
    ON
}
