/*
 * Declares an empty public final class with no members.
 */
package com.ralsanex.proference.ui.dialogs;

public final class LocationUiHelper {

}
