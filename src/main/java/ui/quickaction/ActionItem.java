package ui.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 * 
 */
@SuppressWarnings("unused")
public final class ActionItem 
{
    /**
     * Only the constructors set icon and action id, and no shown code sets title or selected. So
     * title stays null and selected stays false unless they are set elsewhere.
     */
    private Drawable icon;
    private int actionId = -1;
    private boolean selected;
    private String title = null;

    /**
     * Constructor
     */
    public ActionItem()
    {
    	// An id of -1 with no icon, matching the field defaults.
    	this(-1, null);
    }

    /**
     * Constructor
     * 
     * @param actionId  Action id of the item
     * @param icon {@link Drawable} action icon
     */
    public ActionItem(int actionId, Drawable icon) {
        this.icon = icon;
        this.actionId = actionId;
    }

    /**
     * Get action title
     * 
     * @return action title
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Get icon of action
     * 
     * @return {@link Drawable} action icon
     */
    public final Drawable getIcon() {
        return this.icon;
    }
        
    /**
     * Get action id
     * 
     * @return Action id
     */
    public final int getActionId() {
        return actionId;
    }

    /**
     * Check if item is selected
     * 
     * @return Item selected state
     */
    public final boolean isSelected() {
        return this.selected;
    }
}
