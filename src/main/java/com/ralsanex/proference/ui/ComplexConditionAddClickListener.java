/*
 * Click handler that asks the complex-condition editor activity to show its managed dialog with id
 * 0.
 */
package com.ralsanex.proference.ui;

import android.view.View;

final class ComplexConditionAddClickListener implements View.OnClickListener {
    final ComplexConditionEditorActivity activity;

    ComplexConditionAddClickListener(ComplexConditionEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(0);
    }
}
