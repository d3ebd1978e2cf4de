/*
 * Acts as the host for child options chosen inside an OR editor. A reported Condition is added to
 * the editor's OR and the outer host is reset. Other items, launches, actions and resets go to the
 * outer host unchanged. select wraps the configurator in a ChildEditorCallback together with the
 * editor's childHost before passing it on.
 */
package com.ralsanex.proference.condition.dialog;

import android.content.Intent;

import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.Describable;
import com.ralsanex.proference.ui.RuleOption;

final class OrChildHost implements ActionHandler {
			
			/**
			 * Reads the owner's host, childHost and condition fields; condition must be set before
			 * a Condition is reported, because report calls addCondition on it.
			 */
			final OrConditionEditor owner;
			
			OrChildHost(OrConditionEditor theOwner) {
				owner=theOwner;
			}
			
			@Override
			public final void select(int requestCode, RuleOption configurator) {
				owner.host.select(requestCode,new ChildEditorCallback(configurator,owner.childHost));
			}

			@Override
			public final void report(Describable item) {
				if (item instanceof Condition) {
					final Condition report=(Condition)item;
					//add the reported condition to the OR
					owner.condition.addCondition(report);
					//then reset the host
					owner.host.reset();
				} else owner.host.report(item);
					
			}

			@Override
			public final void apply(ActionContract to) {
				owner.host.apply(to);
			}

			@Override
			public final void launch(Intent intent, int requestCode,
					RuleOption configurator) {
				owner.host.launch(intent, requestCode, configurator);
			}

			@Override
			public final void reset() {
				owner.host.reset();
			}
}
