/*
 * Removes the child condition at the editor's stored selected position, then redraws the list.
 */
package com.ralsanex.proference.ui;

import android.view.MenuItem;

import com.ralsanex.proference.condition.Condition;

final class ComplexConditionDeleteClickListener implements MenuItem.OnMenuItemClickListener {
    final ComplexConditionContextMenuListener parent;
    ComplexConditionDeleteClickListener(ComplexConditionContextMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem arg0) {
        // Relies on selectedPosition, which the long-click listener sets before the context menu
        // opens.
        parent.activity.complexCondition.removeChild((Condition) parent.activity.complexCondition.getChildren().get(parent.activity.selectedPosition));
        parent.activity.refreshList();
        // Returning true marks the click as handled.
        return true;
    }
}
