/*
 * Declares an empty public final class with no fields or methods.
 */
package com.ralsanex.proference.ui;

public final class EmptyPlaceholder {
}
