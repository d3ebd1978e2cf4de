/*
 * Three constants, NONE, LOCAL and FOREIGN, returned by ConfigurableIcon.getOrigin().
 */
package com.ralsanex.proference.ui;

public enum Origin {

    NONE,

    LOCAL,

    FOREIGN;

}
