package com.ralsanex.proference.ui;

import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.rule.Rule;

import java.util.Comparator;

/**
 * When "ui.checked_sort" is on (the default), checked rules come before unchecked ones. Otherwise,
 * or as a tie-break, rules sort by ascending priority.
 */
final class RuleOrderComparator implements Comparator {
	@Override
	public final int compare(Object obj, Object obj1) {
		DescribableStatusWrapper describablestatuswrapper = (DescribableStatusWrapper) obj;
		DescribableStatusWrapper describablestatuswrapper1 = (DescribableStatusWrapper) obj1;
		int i;
		// The preference is read on every comparison.
		if (PreferenceManager.getDefaultSharedPreferences(
				ProferenceApplication.getContext()).getBoolean("ui.checked_sort", true)
				&& describablestatuswrapper.isChecked() != describablestatuswrapper1
						.isChecked())
			i = describablestatuswrapper.isChecked() ? -1 : 1;
		else
			i = ((Rule) describablestatuswrapper.getRule()).getPriority()
					- ((Rule) describablestatuswrapper1.getRule()).getPriority();
		return i;
	}
}
