/*
 * The storage contract for Identifiable entities: save, find by type or ID, delete, refresh, back
 * up and restore by name, plus attach and detach from ContextAction. CachingDataStore and
 * BroadcastingDataStore implement it by wrapping another DataStore and forwarding calls to it.
 */
package com.ralsanex.proference.storage;

import com.ralsanex.proference.ContextAction;

import java.io.IOException;
import java.util.List;

public interface DataStore extends ContextAction {

    Identifiable save(Identifiable entity);

    Identifiable[] saveAll(Identifiable... entities);

    void delete(Identifiable entity);

    List findAll(Class type);

    Identifiable findById(long id, Class type);

    void refresh(Identifiable entity);

    String backup() throws IOException;

    boolean restore(String backupName) throws IOException;

    String getDatabaseName();
}
