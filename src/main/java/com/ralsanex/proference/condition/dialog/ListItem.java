/*
 * Spinner entry that pairs a scanned value with its ScanTask; ArrayAdapter displays it through
 * toString, which returns the subclass's label.
 */
package com.ralsanex.proference.condition.dialog;

public abstract class ListItem {
	final ScanTask owner;
	private final Object value;

	@Override
	public String toString() {
		return getLabel();
	}

	public Object getValue() {
		return value;
	}

	abstract String getLabel();

	public ListItem(ScanTask owner, Object value) {
		this.owner = owner;
		this.value = value;
	}
}
