/*
 * Handles a click on one quick-action item: it reports the item's action id, then dismisses the
 * popup unless the item is selected.
 */
package ui.quickaction;

import android.view.View;

/** To be triggered when an item is clicked */
final class ActionClickListener implements View.OnClickListener {
    private final int actionId;
    private final int position;

    /** The parent instance */
    final QuickAction quickAction;

    ActionClickListener(QuickAction parent, int position, int actionId) {
        this.quickAction = parent;
        this.position = position;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        if (quickAction.actionListener != null) {
            quickAction.actionListener.onActionClick(actionId);
        }

        // The dismissal is posted to the view's queue so it runs after this click has been
        // handled, and dismissPending marks it as expected.
        if (!quickAction.getAction(position).isSelected()) {
            quickAction.dismissPending = true;
            view.post(new DismissRunnable(this));
        }
    }
}
