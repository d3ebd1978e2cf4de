/*
 * Records the long-pressed row position in the activity's selectedPosition so it can be read after
 * the press, without consuming the event.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.AdapterView;

final class RuleLongClickListener implements AdapterView.OnItemLongClickListener {
	final RulesActivity activity;

	RuleLongClickListener(RulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, final long intId) {
		activity.selectedPosition = position;
		return false;	//continue on - we don't want to consume this event
	}
}
