/*
 * Opens RuleEditorActivity for a tapped rule. The row position is resolved through the activity's
 * adapter, and the rule's id, cast to int, travels as the ruleUid extra.
 */
package com.ralsanex.proference.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.rule.Rule;

final class RuleClickListener implements AdapterView.OnItemClickListener {
	final RulesActivity activity;

	RuleClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> pParent, final View pView,
			final int pPosition, final long pId) {
		final Rule rule = (Rule) activity.adapter.getRowItem(pPosition).getRule();
		int ruleUid = (int) rule.getId();
		Intent intent = new Intent(activity, RuleEditorActivity.class).putExtra("ruleUid", ruleUid);
		activity.startActivity(intent);
	}
}
