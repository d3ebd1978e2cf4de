/*
 * Acts as the host for the child condition picked inside a NOT and forwards most calls to the NOT
 * editor's own host. A reported condition is wrapped in a new NOT before it goes on, and the host
 * is then reset. launch stores the child's configurator under the editor's childRequestCode and
 * passes the editor itself as the configurator, so the activity result comes back to
 * NotConditionEditor.handleResult, which fetches the child again.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.Intent;

import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Describable;
import com.ralsanex.proference.ui.RuleOption;

final class NotChildHost implements ActionHandler {

	final NotConditionEditor owner;

	NotChildHost(NotConditionEditor theOwner) {
		owner = theOwner;
	}

	@Override
	public final void launch(Intent intent, int requestCode,
			RuleOption configurator) {
		// Saved so that NotConditionEditor.handleResult can find the child configurator under
		// childRequestCode.
		ConfiguratorRegistry.putConfigurator(configurator, owner.childRequestCode);
		owner.host.launch(intent, requestCode, owner);
	}

	@Override
	public final void reset() {
		owner.host.reset();
	}

	@Override
	public final void select(int requestCode, RuleOption configurator) {
		owner.host.select(requestCode, configurator);
	}

	@Override
	public final void apply(ActionContract to) {
		// A NOT wraps only conditions, so applying an action is refused.
		throw new UnsupportedOperationException();
	}

	@Override
	public final void report(Describable item) {
		if (item instanceof Condition) {
			owner.host.report(new NOT((Condition) item));
			// The reset follows the report, so the wrapped NOT is handed over before the host
			// clears its state.
			owner.host.reset();
		} else
			throw new IllegalArgumentException();
	}
}
