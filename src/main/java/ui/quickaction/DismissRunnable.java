/*
 * A posted task that dismisses the popup owning the given click listener.
 */
package ui.quickaction;

final class DismissRunnable implements Runnable {
    final ActionClickListener listener;

    DismissRunnable(ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
    	this.listener.quickAction.dismiss();
    }
}
