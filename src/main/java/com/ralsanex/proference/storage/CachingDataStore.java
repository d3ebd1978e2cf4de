/*
 * Wraps another DataStore and keeps the entities it saves or loads in memory, keyed by class name
 * and then by integer ID. Writes go to the delegate first, and the entities it returns are cached.
 * Reads use the cache for a class only after findAll has marked that class complete; otherwise
 * they go to the delegate and cache the result. Every public method except getDatabaseName is
 * synchronized, so the two maps are changed by one thread at a time. When not licensed, findAll
 * returns at most three Rules.
 */
package com.ralsanex.proference.storage;

import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.licensing.LicenseChecker;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Caches entities read from and saved to the delegate. The cache is only
 * read for a type once findAll() has loaded all entities of that type.
 */
public final class CachingDataStore implements DataStore {

    private final DataStore delegate;
    /**
     * Maps a class name to a Map from the entity ID, cast to int, to the entity.
     */
    private final Map cachedEntities = new HashMap();
    /**
     * Maps a class name to Boolean; entries are added only by cacheAll, and only for a non-empty
     * list.
     */
    private final Map completeClasses = new HashMap();
    /**
     * Read once at construction from the application context and read again on each attach.
     */
    private boolean licensed;

    public CachingDataStore(final DataStore delegate) {
        super();
        this.delegate = delegate;
        licensed = LicenseChecker.isUnlockerInstalled(ProferenceApplication.getContext());
    }

    /**
     * Caches every entity in the list, then marks the runtime class of the first element as
     * complete. An empty list marks nothing, so findAll for a type with no rows goes to the
     * delegate every time.
     */
    private void cacheAll(final List entities) {
        if (entities == null) {
            throw new IllegalArgumentException();
        }
        if (entities.size() > 0) {
            for (final Iterator i = entities.iterator(); i.hasNext();) {
                final Identifiable entity = (Identifiable) i.next();
                cacheEntity(entity);
            }
            final String key = ((Identifiable) entities.get(0)).getClass().getName();
            completeClasses.put(key, true);
        }
    }

    private void cacheEntity(final Identifiable entity) {
        if (entity == null) {
            throw new IllegalArgumentException();
        }
        final String key = entity.getClass().getName();
        // Only IDs of 1 or more are accepted, matching the converters, which copy an ID onto a
        // node only when it is above 0; an entity still at the default ID 0 throws here.
        if (entity.getId() < 1) {
            throw new IllegalArgumentException(key + " has ID " + entity.getId());
        }
        if (!cachedEntities.containsKey(key)) {
            cachedEntities.put(key, new HashMap());
        }
        ((Map) cachedEntities.get(key)).put((int) entity.getId(), entity);
    }

    private boolean isCached(final Class type) {
        final boolean hasEntities = cachedEntities.containsKey(type.getName());
        final boolean hasCompleteFlag = completeClasses.containsKey(type.getName());
        // A class counts as cached only when its map exists, its flag exists and the flag is true.
        final boolean complete = hasCompleteFlag && (Boolean) completeClasses.get(type.getName());
        return hasEntities && hasCompleteFlag && complete;
    }

    public synchronized Identifiable save(final Identifiable entity) {
        final Identifiable saved = delegate.save(entity);
        // The entity the delegate returns is cached, not the argument, so the cache holds whatever
        // the delegate produced.
        cacheEntity(saved);
        return saved;
    }

    public synchronized Identifiable[] saveAll(final Identifiable... entities) {
        final Identifiable[] saved = delegate.saveAll(entities);
        for (final Identifiable entity : saved) {
            cacheEntity(entity);

            // When a Location is saved through saveAll, every condition of each cached Rule gets
            // applyLocation with it, so cached rules see the change without a reload; save does
            // not do this.
            if(entity instanceof Location) {
                final Location location = (Location) entity;
                ProferenceLog.debug("Updating all Conditions that refer to location [" + location + "]");
                if(cachedEntities.containsKey(Rule.class.getName())) {
                    final Map rules = (Map) cachedEntities.get(Rule.class.getName());
                    final Iterator rit = rules.values().iterator();
                    while(rit.hasNext()) {
                        final Rule next = (Rule) rit.next();
                        final List conditions = next.getConditions();
                        final Iterator cit = conditions.iterator();
                        while(cit.hasNext()) {
                            final Condition myCondition = (Condition) cit.next();
                            myCondition.applyLocation(location);
                        }
                    }

                } else {
                    ProferenceLog.warn("No rules cached");
                }
            }

        }
        return saved;
    }

    public synchronized void delete(final Identifiable entity) {
        final String key = entity.getClass().getName();
        // The entity is dropped from its class map, but the class keeps its complete flag, so
        // later findAll calls still use the cache and simply no longer list it.
        if (cachedEntities.containsKey(key)) {
            ((Map) cachedEntities.get(key)).remove((int) entity.getId());
        }
        delegate.delete(entity);
    }

    public synchronized List findAll(final Class type) {
        List entities;
        if (isCached(type)) {
            ProferenceLog.debug("Using cache");
            final Map cached = (Map) cachedEntities.get(type.getName());
            // The values are copied into a new list so callers can change it without touching the
            // cache; the order follows HashMap iteration, not ID order.
            entities = new LinkedList(cached.values());

            // limit to max 3 rules if unlicensed
            if (!licensed && type == Rule.class && entities.size() > 3) {
                ProferenceLog.warn("There are " + entities.size() + " Rules in unlicensed mode - truncating");
                // subList gives a view of the first three elements; for example, five cached rules
                // yield the first three in iteration order.
                entities = entities.subList(0, 3);
            }

        } else {
            ProferenceLog.debug("Using Sqlite");
            entities = delegate.findAll(type);
            // The delegate's full list is cached before truncation, so the cache holds all rules
            // even when unlicensed.
            cacheAll(entities);

            // limit to max 3 rules if unlicensed
            if (!licensed && type == Rule.class && entities.size() > 3) {
                ProferenceLog.warn("There are " + entities.size() + " Rules in unlicensed mode - truncating");
                entities = entities.subList(0, 3);
            }
        }
        return entities;
    }

    public synchronized Identifiable findById(final long id, final Class type) {
        final Identifiable entity;
        // A hit needs both a complete class and the ID in its map. Otherwise the delegate is asked
        // and its result cached, and cacheEntity throws if the delegate returned null.
        if (isCached(type) && ((Map) cachedEntities.get(type.getName())).containsKey((int) id)) {
            ProferenceLog.debug("Using cache");
            entity = (Identifiable) ((Map) cachedEntities.get(type.getName())).get((int) id);
        } else {
            ProferenceLog.debug("Using Sqlite");
            entity = delegate.findById(id, type);
            cacheEntity(entity);
        }
        return entity;
    }

    public synchronized void refresh(final Identifiable entity) {
        // Re-reads the entity by its ID and runtime class and replaces the cached copy; the entity
        // passed in is not updated.
        final Identifiable refetchedEntity = delegate.findById(entity.getId(), entity.getClass());
        cacheEntity(refetchedEntity);
    }

    public synchronized String backup() throws IOException {
        return delegate.backup();
    }

    public synchronized boolean restore(final String backupName) throws IOException {

        // don't forget to invalidate the cache!
        cachedEntities.clear();
        completeClasses.clear();
        ProferenceLog.debug("Cache cleared for restore");

        // The cache is cleared before the delegate restores, so later reads go to the delegate
        // until findAll marks classes complete again.
        return delegate.restore(backupName);
    }

    public synchronized void attach(final Context context) {
        delegate.attach(context);
        // The licence is checked again with the newly attached context.
        licensed = LicenseChecker.isUnlockerInstalled(context);
    }

    public synchronized void detach(final Context context) {
        delegate.detach(context);
    }

    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

}
