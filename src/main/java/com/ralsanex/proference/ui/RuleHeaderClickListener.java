/*
 * Click handler for a header's add button. The ACTION section opens the activity's action dialog,
 * and every other section opens the condition dialog, both through the adapter's activity.
 */
package com.ralsanex.proference.ui;

import android.view.View;

final class RuleHeaderClickListener implements View.OnClickListener {
    private final RuleListSection section;

    final RuleElementAdapter adapter;

    RuleHeaderClickListener(RuleElementAdapter adapter, RuleListSection section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public final void onClick(View view) {
        if(section == RuleListSection.ACTION) {
            adapter.activity.showActionDialog(); 
        }
        else {
            adapter.activity.showConditionDialog();
        }
    }
}
