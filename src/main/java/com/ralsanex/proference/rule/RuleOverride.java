package com.ralsanex.proference.rule;

/** Possible rule overrides. */
public enum RuleOverride {
	/** Forces the rule off regardless of its conditions (timed override) */
	TIMED_OFF,
	
	/** Forces the rule off regardless of its conditions */
	OFF,
	
	/** The rule auto-applies depending on conditions state */
	AUTO,
	
	/** Forces the rule on regardless of its conditions */
	ON,
	
	/** Forces the rule on regardless of its conditions (timed override) */
	TIMED_ON
}
