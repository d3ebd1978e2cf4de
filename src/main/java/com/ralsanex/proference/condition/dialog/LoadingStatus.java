/*
 * Pairs a loading phase with an optional value; only the first vararg is kept, and a null or empty
 * array gives null.
 */
package com.ralsanex.proference.condition.dialog;

public final class LoadingStatus {
	LoadingState state;

	Object value;

	public LoadingStatus(LoadingState theState, Object... theValue) {
		state = theState;
		value = theValue != null && theValue.length > 0 ? theValue[0] : null;
	}
}
