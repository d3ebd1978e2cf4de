package com.ralsanex.proference.ui;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.rule.Rule;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Deletes a rule and renumbers the remaining rules' priorities from 1 with no gaps, saving only
 * the rules that changed.
 */
final class RulePriorityReorderTask extends AsyncTask {
	
	final RulesActivity activity;
	private final Rule rule;
	private final ProgressDialog dialog;
	
	RulePriorityReorderTask(RulesActivity activity, Rule rule,
							ProgressDialog dialog) {
		this.activity = activity;
		this.rule = rule;
		this.dialog = dialog;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		final LinkedList<Rule> ruleStack = new LinkedList<Rule>(activity.rules);
		final LinkedList<Rule> changes = new LinkedList<Rule>();
		
		/*
		 * remove the rule that is being deleted from the set
		 */
		ruleStack.remove(rule);
		
		/* 
		 * now re-sort and renumber the priorities of the remaining rules
		 * in line with this order.
		 */
		Collections.sort(ruleStack, RulesActivity.ORDER_COMPARATOR);
		// For example, priorities 1, 3, 4 become 1, 2, 3, so two rules are saved.
		int i=0;
		for (Rule r : ruleStack) {
			++i;
			if (r.getPriority() != i) {
					r.setPriority(i);
					changes.add(r);
			}
		}
		
		/*
		 * we now have all the changes we want to save
		 */
		activity.unregisterReceiver(activity.dataReceiver);
		ProferenceLog.warn("De-registered RECV so we don't get updates " +
						   "for each updated Rule");

		// The maximum counts each save plus one for the delete.
		dialog.setMax(changes.size() + 1 /* actual changes plus the delete */);
		i=0;
		for (Rule r : changes) {
			activity.ruleStore2.saveAll(new Rule[]{ r });

			/* Increment status. Passing -1 triggers reload */
			++i;
			publishProgress(new Integer[]{ i });
		}
		
		/* delete this rule and finish */
		activity.ruleStore2.delete(rule);
		// 100 sets the bar to its full value only when the maximum is 100; the dialog caps it
		// otherwise.
		publishProgress(new Integer[]{ 100 });
		
		// -1 tells onProgressUpdate to reload instead of setting progress.
		publishProgress(new Integer[]{ -1 });
		
		/* no result is needed */
		return null;
	}

	@Override
	protected final void onPostExecute(Object data) {
		dialog.dismiss();
		
		// Registers the same three actions the activity listens to.
		activity.registerReceiver(activity.dataReceiver,
								  new IntentFilter("profCom_RULES_STATUS_CHANGE"));
		activity.registerReceiver(activity.dataReceiver, 
								  new IntentFilter("profCom_CONFIG_CHANGE"));
		activity.registerReceiver(activity.dataReceiver,
								  new IntentFilter("profCom_DATA_RESTORED"));
		ProferenceLog.warn("Re-registered interest in events for RECV");

	}
	
	@Override
	protected final void onProgressUpdate(Object... data) {
		final Integer[] params = (Integer[]) data;
		if (-1 == params[0]) {
			activity.reloadRules();
			activity.refreshOptionsMenu();
		} else {
			dialog.setProgress(params[0]);
		}
	}
}
