/*
 * Callbacks through which a RuleOption applies an action, launches an intent for a result, resets,
 * selects an option result, or reports a describable.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;

import com.ralsanex.proference.action.ActionContract;

public abstract interface ActionHandler {
	public abstract void apply(ActionContract action);

	public abstract void launch(Intent intent, int requestId, RuleOption option);

	public abstract void reset();

	public abstract void select(int optionResultId, RuleOption option);

	public abstract void report(Describable describable);
}
