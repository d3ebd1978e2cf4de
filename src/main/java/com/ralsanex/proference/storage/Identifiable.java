package com.ralsanex.proference.storage;

/**
 * An entity with a numeric ID that can be stored in the database.
 */
public interface Identifiable {

    /**
     * Implemented by BaseEntity; the caching store rejects IDs below 1.
     */
    void setId(long id);
    
    long getId();

}
