package com.ralsanex.proference.condition;

import java.util.List;

/**
 * Boolean composites such as AND or OR should be 'condition containers'.
 */
public interface ConditionContainer {
    /**
     * The returned list may be live or read-only, depending on the implementation.
     */
    public List<Condition> getChildren();
    /**
     * Implementations may reject this with UnsupportedOperationException.
     */
    public void addChild(Condition condition);
    public void removeChild(Condition condition);
}
