package com.ralsanex.proference.condition;

/**
 * Hand-over slot for a condition built by a screen of its own (TimeRangeConfiguratorActivity) to
 * the editor that started that screen.
 */
public final class ConditionRegistry {

    public static final ConditionRegistry instance = new ConditionRegistry();

    private Condition condition;

    public final synchronized void register(final Condition condition) {
        this.condition = condition;
    }

    /**
     * Returns the registered condition, or null, and empties the slot.
     */
    public final synchronized Condition take() {
        final Condition taken = condition;
        condition = null;
        return taken;
    }
}
