/*
 * Applies a quick-action choice from a rule row to that rule's override. The direct choices set
 * ON, OFF or AUTO, log an event giving the previous value, save the rule and broadcast a config
 * change. The timed choices hand off to the adapter's end-time dialog instead, and other ids only
 * show a toast.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;

import ui.quickaction.ActionListener;

final class RuleStateListener implements ActionListener {

	final RuleAdapter adapter;
	private final DescribableStatusWrapper ruleProvider;
	
	RuleStateListener(RuleAdapter adapter, DescribableStatusWrapper ruleProvider) {
		this.adapter = adapter;
		this.ruleProvider = ruleProvider;
	}

	@Override
	public final void onActionClick(int actionId) {
		
		// The rule is read from the row's wrapper when the action is clicked, so the choice
		// applies to whatever rule the wrapper holds at that moment.
		final Rule rule = (Rule) ruleProvider.getRule();
		final DataStore ruleStore = ProferenceApplication.getStore();
		
		boolean save = false;
		// Ids 4, 2 and 3 set the override at once and are saved below; ids 5 and 1 go through
		// RuleAdapter.showEndTimeDialog and are not saved here.
		switch(actionId) {
			case 4:
				// The value that setOverride returns is logged as the event's "Originally" detail;
				// the OFF and AUTO cases do the same.
				final RuleOverride ovr = rule.setOverride(RuleOverride.ON);
				EventHistory.addEvent(new Event("Rule '" + rule.getName() + "' forced to ON", 
											   "Originally " + ovr));
				save = true;
				break;
			case 2:
				final RuleOverride ovr2 = rule.setOverride(RuleOverride.OFF);
				EventHistory.addEvent(new Event("Rule '" + rule.getName() + "' forced to OFF", 
											   "Originally " + ovr2));
				save = true;
				break;
			case 3:
				final RuleOverride ovr3 = rule.setOverride(RuleOverride.AUTO);
				EventHistory.addEvent(new Event("Rule '" + rule.getName() + "' reverted to AUTO", 
											   "Originally " + ovr3));
				save = true;
				break;
			case 5:
				// Nothing is saved here, since save stays false; the override is not saved in this
				// listener.
				RuleAdapter.showEndTimeDialog(adapter, rule, RuleOverride.TIMED_ON);
				break;
			case 1:
				RuleAdapter.showEndTimeDialog(adapter, rule, RuleOverride.TIMED_OFF);
				break;
			default:
				// Any other id shows a short Unsupported toast, and the rule is neither changed
				// nor saved.
				Toast.makeText(adapter.getContext(), "Unsupported", 
							   Toast.LENGTH_SHORT).show();
				break;
		}
		
		// The rule is saved first, then profCom_CONFIG_CHANGE is broadcast. The rules activity's
		// dataReceiver registers for that action, so the rules screen learns of the change.
		if (save) {
			ruleStore.saveAll(new Rule[]{rule});
			final Intent refresh = new Intent("profCom_CONFIG_CHANGE");
			adapter.getContext().sendBroadcast(refresh);
		}
	}
}
