/*
 * Holds an ordered list of conditions and actions together with a priority, name, delay and
 * override. accept(DeviceState) decides from the override, or else from the conditions, whether
 * the rule should be active. apply and undo then run each action's onStateChanged or onStateEnded
 * and broadcast a profCom_PROFILE_USAGE intent. The transient applied flag makes the two alternate
 * strictly: apply must come first, and neither may run twice in a row. Priority and name are
 * copied into each action when it is added and again whenever they change, and describe builds a
 * localized summary row from the action, condition and delay descriptions.
 */
package com.ralsanex.proference.rule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.Prioritized;
import com.ralsanex.proference.StateFilter;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.storage.Identifiable;
import com.ralsanex.proference.ui.ConfigurableIcon;
import com.ralsanex.proference.ui.ItemsCallback;
import com.ralsanex.proference.ui.Origin;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A rule is a set of actions which only get performed when a set of conditions are met.
 */
public class Rule extends BaseEntity implements Identifiable, Prioritized, ConfigurableIcon, ItemsCallback, StateFilter {

	/**
	 * Null until setName is called; apply and undo then label the rule by priority, and describe
	 * uses a localized no-name string.
	 */
	private String name;
	
	/**
	 * Iterated in insertion order by accept(DeviceState), describe() and accept(List), so the first failing
	 * condition is the one logged.
	 */
	private Collection conditions = new LinkedList();


	/**
	 * Each action carries the rule's priority and, as its label, the rule's name.
	 */
	private Collection actions = new LinkedList();

	/**
	 * Copied into each action by addAction and setPriority, and sent as the priority extra of both
	 * usage broadcasts.
	 */
	private int priority = 0;
	
	/**
	 * Treated by describe as seconds: 120 and above use a minutes wording, 60 to 119 a one-minute
	 * wording, 1 to 59 a seconds wording, and zero or less adds no delay text.
	 */
	private int delay;

    /**
     * True from a completed apply until the next undo; being transient it is skipped by Java
     * serialization and starts false on every new instance.
     */
    private transient boolean applied = false;

	/** Whether the rule should apply regardless of whether its conditions are met */
	private RuleOverride override = RuleOverride.AUTO;

	/**
	 * Creates a rule with priority 0, no name, the AUTO override and empty condition and action
	 * lists.
	 */
	public Rule(){
		conditions = new LinkedList();
		actions = new LinkedList();
	}
	
	public Rule(int priority){
		this.priority = priority;
	}

	/**
	 * 
	 * @param condition The condition to add
	 * @return This Rule object, to allow creating rules in a one-liner.
	 */
	public final Rule addCondition(Condition condition){
		// Duplicates are kept, so a condition added twice is checked and described twice.
		conditions.add(condition);
		return this;
	}
	
	public final Rule removeCondition(Condition condition){
		// Collection.remove drops only the first equal element; an absent condition makes this
		// throw instead of failing silently.
		if (!conditions.remove(condition))
			throw new IllegalStateException("Failed to remove " + condition + " from conditions list");
		return this;
	}

	/**
	 * 
	 * @param action The action to add
	 * @return This Rule object
	 */
	public final Rule addAction(ActionContract action){
		// Recreates the list when it is null so the add below cannot throw NullPointerException.
		if (actions == null)
			actions = new LinkedList();
		if (!actions.add(action)){
			throw new IllegalStateException("Could not add " + action);
		}
		// Stamps the rule's current priority and name onto the new action; later changes reach it
		// through setPriority and setName.
		action.setPriority(priority);
		action.setLabel(name);
		return this;
	}

	public final Rule removeAction(ActionContract action){
		if (!actions.remove(action)){
			throw new IllegalStateException("Failed to remove " + action + " from actions list");
		}
		return this;
	}

	/**
	 * @return Whether the given state satisfies all conditions of this Rule, unless an override is set
	 */
	@Override
	public final boolean accept(DeviceState state) {
		// Any override other than AUTO skips the condition check: ON and TIMED_ON accept, while
		// OFF and TIMED_OFF reject, with timed and untimed variants treated alike here.
		if (override == RuleOverride.ON) {
			ProferenceLog.debug("Rule " + name + " set to override ON");
			return true;
		} else if (override == RuleOverride.TIMED_ON) {
			ProferenceLog.debug("Rule " + name + " set to override TIMED_ON");
			return true;
		} else if (override == RuleOverride.OFF) {
			ProferenceLog.debug("Rule " + name + " set to override OFF");
			return false;
		} else if (override == RuleOverride.TIMED_OFF) {
			ProferenceLog.debug("Rule " + name + " set to override TIMED_OFF");
			return false;
		}
		ProferenceLog.debug("Checking " + conditions.size() + " conditions");
		// Stops at the first failing condition, so later ones are not evaluated; with no
		// conditions the loop is skipped and the rule is accepted.
		for (Iterator iterator = conditions.iterator(); iterator.hasNext();) {
			Condition condition = (Condition) iterator.next();
			if (!condition.accept(state)){
				ProferenceLog.debug("Condition not satisfied: " + condition);
				return false;
			}
		}
		ProferenceLog.debug("All conditions satisfied");
		return true;
	}

	@Override
	public final int getPriority() {
		return priority;
	}

	@Override
	public final void setPriority(int priority) {
		this.priority = priority;
		// Keeps every action's priority equal to the rule's.
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			((ActionContract) iterator.next()).setPriority(priority);
		}
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
		// Propagates the new name, including null, as each action's label.
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
			((ActionContract) iterator.next()).setLabel(name);
		}
	}

	public final RuleOverride getOverride() {
		return override;
	}

	/**
	 * Returns the previous override so a caller can restore it afterwards.
	 */
	public final RuleOverride setOverride(RuleOverride override) {
		RuleOverride lastOverride = this.override;
		this.override = override;
		return lastOverride;
	}

	public final int getDelay() {
		return delay;
	}

	public final void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * Applies all actions of this rule and broadcasts that the rule was activated.
	 * 
	 * @param state
	 *            The current state
	 * @param context
	 */
	public final void apply(DeviceState state, Context context) throws SettingException {
        // Rejects a second apply without an undo in between, which would otherwise run every
        // action's onStateChanged again.
        if (applied)
            throw new IllegalStateException("Called apply() twice in rule " + this.name);
		// Actions run in insertion order; if one throws SettingException, the rest are skipped, no
		// broadcast is sent and applied stays false.
		for (Iterator iter = actions.iterator(); iter.hasNext();) {
			ActionContract action = (ActionContract) iter.next();
			action.onStateChanged(state, context);
		}

        // An unnamed rule is reported by priority, e.g. priority 3 gives "<Rule 3>".
        String ruleName = this.name != null ? this.name : "<Rule " + priority +  ">";
        // The activation is marked only by the presence of the empty "activated" extra; undo
        // sends "deactivated" instead.
        context.sendBroadcast(new Intent("profCom_PROFILE_USAGE").putExtra("name", ruleName).putExtra("activated", "").putExtra("priority", priority));

        // Set only after every action and the broadcast have completed.
        applied = true;

    }

	/**
	 * Throws unless apply completed since the last undo, including when undo is called on a rule
	 * never applied.
	 */
	public final void undo(DeviceState state, Context context) {

        if (!applied)
            throw new IllegalStateException("Called undo() twice");

			// Calls onStateEnded on the actions in the same order that apply called
			// onStateChanged.
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionContract action = (ActionContract) iter.next();
				action.onStateEnded(state, context);
			}

        String ruleName = this.name != null ? this.name : "<Rule " + priority +  ">";
        context.sendBroadcast(new Intent("profCom_PROFILE_USAGE").putExtra("name", ruleName).putExtra("deactivated", "").putExtra("priority", priority));

        // Clearing the flag lets the rule be applied again.
        applied = false;
    }

	public final List getConditions() {
		// Returns a read-only copy; later changes to the rule do not show in it, and it cannot be
		// used to change the rule.
		return Collections.unmodifiableList(new LinkedList(conditions));
	}

	public final List getActions() {
		// A null action list yields an empty read-only list instead of throwing.
		return actions == null ? Collections.unmodifiableList(Collections.EMPTY_LIST) : Collections.unmodifiableList(new LinkedList(actions));
	}
	
	@Override
	public String toString() {
        return "Rule [" +
                "name:" + name +
                " delay: " + delay +
                " priority:" + priority +
				" CONDITIONS " + conditions + " ACTIONS " + actions + "]";
	}
    
	@Override
	public final CharSequence describe(Context context) {
		StringBuilder actionString = new StringBuilder();
		int count = 0;
		if (actions != null) {
			// The separator follows every action except the last, e.g. three actions give "A and B
			// and C".
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionContract action = (ActionContract) iter.next();
				actionString.append(action.describe(context));
				// This avoids trailing "and"
				if (++count < actions.size() && actions.size() > 1)
					actionString.append(" " + context.getString(R.string.and) + " ");
			}
		}
		// count stays 0 when there are no actions or the list is null, so the placeholder text
		// stands in for an empty description.
		if (count <= 0) {
			actionString.append(context.getString(R.string.rule_no_actions));
		}

		StringBuilder conditionString = new StringBuilder();
		count = 0;
		for (Iterator iter = conditions.iterator(); iter.hasNext();) {
			Condition condition = (Condition) iter.next();
			conditionString.append(condition.describe(context));
			if (++count < conditions.size() && conditions.size() > 1)
				conditionString.append(" " + context.getString(R.string.and) + " ");
		}
		if (count <= 0) {
			conditionString.append(context.getString(R.string.rule_no_conditions));
		}
        // Unlike apply and undo, which fall back to "<Rule n>", the row uses a localized no-name
        // string.
        String ruleName = this.name != null ? this.name : context.getString(R.string.rule_no_name);

        String delayString = "";
        // For example, 45 selects delay_secs, 90 selects delay_1_min and 150 selects delay_mins,
        // and each is formatted with the raw delay value.
        if (delay > 0) {
            if (delay > 119) {
                delayString = context.getString(R.string.delay_mins, delay);
            } else if (delay > 59) {
                delayString = context.getString(R.string.delay_1_min, delay);
            } else {
                delayString = context.getString(R.string.delay_secs, delay);
            }
        }
		// rule_row receives priority, name, action text, condition text and delay text as its five
		// format arguments, in that order.
		return context.getString(R.string.rule_row, priority, ruleName, actionString, conditionString, delayString);
	}

	@Override
	public final int getIconId() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Drawable loadIcon(Context context) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void accept(List items) {
        // Hands the same list to every action first and then to every condition, in insertion
        // order.
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            ActionContract action = (ActionContract) iter.next();
			action.accept(items);
		}
        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            Condition condition = (Condition) iter.next();
			condition.accept(items);
        }
    }

	@Override
	public final Origin getOrigin() {
		// A rule reports no origin, whereas the volume settings report LOCAL.
		return Origin.NONE;
	}

}
