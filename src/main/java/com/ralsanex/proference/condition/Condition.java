package com.ralsanex.proference.condition;

import com.ralsanex.proference.StateFilter;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.storage.Identifiable;
import com.ralsanex.proference.ui.ConfigurableIcon;
import com.ralsanex.proference.ui.ItemsCallback;
import com.ralsanex.proference.ui.ViewFactory;

/**
 * A Condition is a predicate for a Rule.
 */
public interface Condition extends Identifiable, ConfigurableIcon, ViewFactory, ItemsCallback, StateFilter {
    
    /**
     * Lets conditions that depend on placement pick up a location; the base implementation ignores
     * it.
     */
    public void applyLocation(Location location);
    
    /**
     * Returns true if the specified instant matches this condition.
     */
    public boolean matchesTime(long millis);

}
