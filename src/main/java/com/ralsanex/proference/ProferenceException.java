/*
 * Checked exception whose four constructors each pass their arguments straight to the matching
 * Exception constructor.
 */
package com.ralsanex.proference;

public class ProferenceException extends Exception {

	public ProferenceException() {
		super();
	}

	public ProferenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProferenceException(String message) {
		super(message);
	}

	public ProferenceException(Throwable cause) {
		super(cause);
	}

}
