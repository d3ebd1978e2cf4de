package com.ralsanex.proference;

/**
 * Settings show their priority next to their label in settings descriptions.
 */
public interface Prioritized {
	
	/** Setter for the priority */
	public void setPriority(int pri);
	
	/** Getter for the priority */
	public int getPriority();

}
