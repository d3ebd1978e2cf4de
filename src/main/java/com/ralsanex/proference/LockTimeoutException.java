package com.ralsanex.proference;

/**
 * Thrown when a keyed lock could not be acquired in time.
 */
@SuppressWarnings("serial")
public final class LockTimeoutException extends RuntimeException {

	/** Constructor */
	public LockTimeoutException(CharSequence txt) {
		// The message is copied into a String.
		super(txt.toString());
	}
}
