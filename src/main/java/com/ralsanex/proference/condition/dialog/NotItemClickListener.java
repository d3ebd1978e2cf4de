/*
 * Applies the chosen option to the NOT editor's childHost when a list row is clicked, then closes
 * the chooser dialog. The position indexes the choices list in its given order, so that list must
 * match the order of the adapter rows.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;

final class NotItemClickListener implements AdapterView.OnItemClickListener {

	final NotConditionEditor owner;

	private final List items;

	private final Context context;

	private final Rule rule;

	private final AlertDialog dialog;

	NotItemClickListener(NotConditionEditor theOwner, List theChoices,
			Context theContext, Rule theRule, AlertDialog theDialog) {
		owner = theOwner;
		items = theChoices;
		context = theContext;
		rule = theRule;
		dialog = theDialog;
	}

	/**
	 * Each click copies the list into a new array and indexes it by position; a position outside
	 * the list's range throws.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View v, int position,long id) {
		((RuleOption) (items.toArray()[position])).applyToRule(owner.childHost,
				context, rule);
		// The dialog is dismissed only after applyToRule returns.
		dialog.dismiss();
	}
}
