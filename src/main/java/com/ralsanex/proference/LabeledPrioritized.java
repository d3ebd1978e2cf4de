package com.ralsanex.proference;

/** Something that has a label and a priority */
public interface LabeledPrioritized extends Prioritized {
	
	/** Setter for the label */
	void setLabel(String label);

}
