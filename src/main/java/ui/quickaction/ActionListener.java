package ui.quickaction;

/** Told which action item of a {@link QuickAction} was clicked. */
public interface ActionListener {
    /**
     * The id of the clicked item as it was added to the QuickAction.
     */
    void onActionClick(int actionId);
}
