/*
 * Lifecycle states of the profile service; Setup and Teardown set UP, GOING_DOWN and DOWN.
 */
package com.ralsanex.proference.service;

public enum ServiceState {
    DOWN,
    GOING_DOWN,
    PAUSED,
    UP,
    RESTARTING
}
