/*
 * Confirms a timed override picked in a time-picker dialog. It sets the given override on the
 * rule, logs an event with the chosen end time, saves the rule and then has the adapter schedule
 * the end of the override.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;
import android.widget.TimePicker;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;

final class TimedOffConfirmListener implements DialogInterface.OnClickListener {

	final RuleAdapter adapter;
	private final Rule rule;
	private final RuleOverride state;
	private final TimePicker picker;
	
	TimedOffConfirmListener(RuleAdapter adapter, Rule rule, RuleOverride state,
							TimePicker picker) {
		this.adapter = adapter;
		this.rule = rule;
		this.state = state;
		this.picker = picker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The value that setOverride returns is logged as the event's "Originally" detail.
		final RuleOverride ovr = rule.setOverride(state);
		final StringBuilder sb = new StringBuilder();
		sb.append("Rule '").append(rule.getName()).append("' set to " +
				  "TIMED_OFF until ").append(picker.getCurrentHour())
				  .append(":");
		// Minutes below 10 get a leading zero, so 7 and 5 read 7:05 rather than 7:5; hours are not
		// padded.
		if (picker.getCurrentMinute() < 10) {
			sb.append("0").append(picker.getCurrentMinute()); // add leading zero
		} else {
			sb.append(picker.getCurrentMinute());
		}
		final String title = sb.toString();
		EventHistory.addEvent(new Event(title, "Originally " + ovr));
		final DataStore ruleStore = ProferenceApplication.getStore();
		ruleStore.saveAll(new Rule[]{rule});
		// Scheduling runs after the save, so the rule is stored with its new override before its
		// end is scheduled with the RULE_TIMED_OFF tag.
		RuleAdapter.scheduleOverrideEnd(adapter, picker, "RULE_TIMED_OFF", rule);
	}
}
