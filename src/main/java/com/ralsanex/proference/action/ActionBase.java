/*
 * Holds the label and priority that subclassing actions share; priority is stored in level, and
 * getPriority is final, so subclasses change it only through setPriority or the protected field.
 */
package com.ralsanex.proference.action;

import com.ralsanex.proference.storage.BaseEntity;

/**
 * Base implementation of certain simple features for Action implementations.
 */
public abstract class ActionBase extends BaseEntity implements ActionContract {

	protected String label;
	protected int level;
	
	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final int getPriority() {
		return level;
	}

	@Override
	public void setPriority(int priority) {
		level = priority;
	}
}
