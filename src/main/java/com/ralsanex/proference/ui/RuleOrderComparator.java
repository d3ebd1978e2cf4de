/*
 * Orders rule status wrappers. When the ui.checked_sort preference is on (default true), checked
 * rules come before unchecked ones; otherwise, and between equal checked states, rules go by
 * ascending priority.
 */
package com.ralsanex.proference.ui;

import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.rule.Rule;

import java.util.Comparator;

final class RuleOrderComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1) {
		DescribableStatusWrapper first = (DescribableStatusWrapper) obj;
		DescribableStatusWrapper second = (DescribableStatusWrapper) obj1;
		int i;
		// The preference is read on every comparison. Example: priorities 3 and 5 with the same
		// checked state give 3 - 5 = -2, so priority 3 sorts first.
		if (PreferenceManager.getDefaultSharedPreferences(
				ProferenceApplication.getContext()).getBoolean("ui.checked_sort", true)
				&& first.isChecked() != second.isChecked())
			i = first.isChecked() ? -1 : 1;
		else
			i = ((Rule) first.getRule()).getPriority()
					- ((Rule) second.getRule()).getPriority();
		return i;
	}
}
