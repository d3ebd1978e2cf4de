/*
 * Holds the numeric ID that Identifiable requires. The accessors are final, so subclasses can use
 * the protected field directly but cannot override getId or setId.
 */
package com.ralsanex.proference.storage;

public abstract class BaseEntity implements Identifiable {

    protected long id;
    
    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

}
