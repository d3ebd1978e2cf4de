/*
 * An immutable pair of strings used as one node property. The constructor rejects a null key or
 * value, and toString renders the pair as "key=value".
 */
package com.ralsanex.proference.persistence;

public final class NameValue {

	public final String key, value;

	public NameValue(final String key, final String value) {
		super();
		if (key == null) {
			throw new IllegalArgumentException();
		}
		if (value == null) {
			throw new IllegalArgumentException();
		}
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}

}
