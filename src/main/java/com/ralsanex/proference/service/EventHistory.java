/*
 * Keeps a stored log of events and trims it to the newest entries, with the limit read from the
 * default shared preferences. Every public operation is synchronized on the class, so a save and
 * the prune that follows it cannot interleave with another caller. Both loading and adding fetch
 * all events from the application's store, sort them newest first with the shared comparator, and
 * delete the oldest from the store until the limit holds.
 */
package com.ralsanex.proference.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.storage.DataStore;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stores events, keeping at most 'ui.eventHistoryMax' of the newest ones.
 */
public final class EventHistory {
    
    /**
     * Orders events newest first.
     */
    private static Comparator comparator = new EventTimeComparator();
    
    public static synchronized List loadEvents() {

        final DataStore dao = ProferenceApplication.getStore();
        final List events = dao.findAll(Event.class);
        /* Sort and throw any over and above eventHistoryMax away */
        pruneEvents(events, dao);
        return events;
    }
    
    private static void pruneEvents(final List events,
        final DataStore dao) {

        final SharedPreferences preferences = PreferenceManager.
            getDefaultSharedPreferences(ProferenceApplication.getContext());
        // The limit is stored as a string and parsed here, with "30" used when the key is unset; a
        // non-numeric value makes parseInt throw NumberFormatException.
        final int eventHistoryMax = Integer.parseInt(preferences.getString("ui.eventHistoryMax", "30"));

        // Prune to the most recent eventHistoryMax
        Collections.sort(events, comparator);

        // After the newest-first sort the oldest event is always last, so each pass deletes it
        // from the store and then from the list; with 33 events and a limit of 30, three passes
        // remove the three oldest.
        while (events.size() > eventHistoryMax) {

            dao.delete((Event) events.get(events.size() - 1));
            if (!events.remove(events.get(events.size() - 1))) {

                throw new CacheException("Could not remove Event from list of events "
                    + "(remove() returned <false>)");
            }
        }

    }

    /**
     * The event is saved before pruning, so a new event counts toward the limit and the oldest
     * stored one is dropped if the log was already full.
     */
    public static synchronized void addEvent(final Event e) {
        final DataStore dao = ProferenceApplication.getStore();
        /* Add the new event */
        dao.save(e);
        /* Sort and throw any over and above eventHistoryMax away */
        pruneEvents(dao.findAll(Event.class), dao);

        ProferenceLog.info(
            "Added Event: '" + e.getMessage() + "' : '" + e.getDetails() + "'");        
    }
    
    public static synchronized void clearEvents() {
        
        // Deletes each stored event one by one through the store; the preference limit plays no
        // part here.
        for (Event e : (List<Event>) ProferenceApplication.getStore().findAll(Event.class)) {
            ProferenceApplication.getStore().delete(e);
        }
    }    

    public static Exception createTrace() {
        return Event.createTrace();
    }
}
