/*
 * Orders rules by ascending priority and rejects a null rule with IllegalArgumentException.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.rule.Rule;

import java.util.Comparator;

final class RulePriorityComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {
		final Rule rule1 = (Rule) object1;
		final Rule rule2 = (Rule) object2;
		if (rule1 == null) {
			throw new IllegalArgumentException();
		}
		if (rule2 == null) {
			throw new IllegalArgumentException();
		}
		
		// The sign of the difference gives the order: priorities 2 and 5 yield -3, so the first
		// rule sorts earlier.
		return rule1.getPriority() - rule2.getPriority(); 
	}
}
