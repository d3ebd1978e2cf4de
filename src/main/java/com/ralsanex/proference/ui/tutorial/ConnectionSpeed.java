package com.ralsanex.proference.ui.tutorial;

/**
 * How fast the network is: SLOW fetches the smaller tutorial images.
 */
public enum ConnectionSpeed {
    /**
     * SLOW adds the small/ path segment; FAST uses the plain path.
     */
    FAST, SLOW
}
