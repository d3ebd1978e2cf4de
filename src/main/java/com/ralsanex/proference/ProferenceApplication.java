/*
 * Holds process-wide state reached through static methods: the data store, the objects being
 * edited, and manager activities keyed by request code. rebuildStore builds the store as a chain
 * of wrappers around a new SqliteStore. The default shared preferences choose the caching and
 * method-timing layers, and broadcasting is always the outermost layer. flushStore detaches the
 * chain and drops it, and the next getStore builds it again. The editing fields are plain slots
 * that callers fill, and clearEditing empties them together.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsanex.proference.action.PluginAction;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.storage.BaseEntity;
import com.ralsanex.proference.storage.BroadcastingDataStore;
import com.ralsanex.proference.storage.CachingDataStore;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.storage.TimingInvocationHandler;
import com.ralsanex.proference.persistence.SqliteStore;
import com.ralsanex.proference.ui.ThirdPartyActivityManagerActivity;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is instantiated once per process by the Android framework.
 * <p>
 * Holds important global objects.
 */

public class ProferenceApplication extends Application
{
	/** Singleton instance */
	private static ProferenceApplication instance;
	
	/** Entities being edited, keyed by id */
	private final Map entries = new HashMap();

	/** Store of third party managers, keyed by request code */
	private final Map managers = new HashMap();

	/** The singleton store object */
   	private DataStore store;
   	
   	/**
   	 * The innermost SQLite layer, returned by getLocalStore without the wrappers and replaced on
   	 * every rebuild.
   	 */
   	private SqliteStore localStore;
   	
   	/** A rule that's being edited */
	private Rule rule;

	private PluginCondition condition;

	private PluginAction action;
	
	// ======================================================================
	// Methods
	// ======================================================================
		
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		ProferenceLog.info("Proference application created");
	    // The store chain is built at startup, so getStore normally finds it ready.
	    rebuildStore();
	}
	
	@Override
	public void onTerminate() {
				
	     super.onTerminate();

	     // Detaches through the outermost wrapper; flushStore may have detached it already.
	     if (store != null) {
	    	 store.detach(getApplicationContext());
	     }
	     
	     ProferenceLog.info("Application ended - store teardown complete");
	}

	public ProferenceApplication() {
		super();
		// Every static accessor reads this field, so they work only after the framework has
		// constructed the application.
		instance = this;
	}
	
	public static DataStore getStore() {
		// After flushStore has set the store to null, the first caller here rebuilds it.
		if (instance.store == null) {
			ProferenceLog.debug("Store is <null> - rebuilding");
			instance.rebuildStore();
		}
		return instance.store;
	}
	
	public static final void flushStore() {
		
		if (instance.store != null) {
			// Detaches through the outermost wrapper before dropping the reference.
			instance.store.detach(instance);
			instance.store = null;
		}
		
		ProferenceLog.debug("Store flushed");
	}
	
	public static SqliteStore getLocalStore() {
		// flushStore does not clear this field, so it still returns the SQLite layer from the last
		// rebuild.
		return instance.localStore;
	}
	
	private void rebuildStore() {
		
		ProferenceLog.debug("Rebuilding store");

    	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        // Each rebuild creates a new SqliteStore.
        localStore = new SqliteStore(getApplicationContext());
        store = localStore;

    	// Caching is on unless the useCache preference has been set to false.
    	if (preferences.getBoolean("useCache", true)) {
    		
    		ProferenceLog.debug("Caching store");
    		store = new CachingDataStore(store);
    	}
    	else {
    		ProferenceLog.debug("Not using store cache");
    	}
    	
    	// Method timing is off unless the useStoreMethodTiming preference has been set to true.
    	if (preferences.getBoolean("useStoreMethodTiming", false)) {
    		ProferenceLog.debug("Timing store methods");

    		TimingInvocationHandler handler = new TimingInvocationHandler(store);

    		// The proxy implements only DataStore, so outer layers see the timed store only
    		// through that interface.
    		store = (DataStore) Proxy.newProxyInstance(
    				getClassLoader(),
				    new Class[] { DataStore.class },
				    handler
    		);
    	}
    	else {
    		ProferenceLog.debug("Not timing store methods");
    	}
    	// Broadcasting always wraps last; with the default preferences the chain is
    	// BroadcastingDataStore over CachingDataStore over SqliteStore.
    	store = new BroadcastingDataStore(store, this);
	}

	public static Context getContext() {
		return instance;
	}
	
	public static ProferenceApplication getInstance() {
		return instance;
	}
	
	public final BaseEntity getEntry(long entryId)
	{
		return (BaseEntity) entries.get(entryId);
	}
	
	public final Rule getRule() {
		return rule;
	}
	
	public final void setRule(Rule newRule) {
		this.rule = newRule;
	}
	
	public final void putEntry(BaseEntity entry)
	{
		// An entry whose id is already present replaces the earlier entry in the map.
		entries.put(entry.getId(), entry);
	}
	

	public final PluginCondition getCondition() {
		return condition;
	}
	
	public final PluginAction getAction() {
		return action;
	}
	
	
	public final void setAction(PluginAction action) {
		this.action = action;
	}

	public final void setCondition(PluginCondition condition)
	{
		this.condition = condition;
	}

	/** Signals that we're done with a bunch of editable objects so they can be GC'd */
	public final void clearEditing()
	{
		entries.clear();
		rule = null;
		condition = null;
		action = null;
		ProferenceLog.debug("Editing objects cleared");
	}
	
	public final void registerManager(ThirdPartyActivityManagerActivity manager, int requestCode)
	{
		if (manager == null) {
			throw new IllegalArgumentException();
		}
		// Request codes must be positive; zero or a negative code throws with the code as the
		// message.
		if (requestCode <= 0) {
			throw new IllegalArgumentException("" + requestCode);
		}
		
		// Registering a second manager under the same code replaces the first one.
		managers.put(requestCode, manager);
		ProferenceLog.debug("Manager registered for code " + requestCode);
	}
	
	public final void unregisterManager(int requestCode) {
		
		// An unknown code (already removed by notifyManager or an earlier unregister) only logs a
		// warning, as notifyManager does.
		if (!managers.containsKey(requestCode)) {
			ProferenceLog.warn("No manager for code " + requestCode);
			return;
		}
		managers.remove(requestCode);
		ProferenceLog.debug("Manager de-registered for code " + requestCode + ". There are now " + managers.size() + " managers registered");
	}
	
	/** Notifies the manager registered for the request code, then removes it. */
	public final void notifyManager(int requestCode)
	{
		if (managers.containsKey(requestCode)) {
			ProferenceLog.debug("Looking up Manager");
			((ThirdPartyActivityManagerActivity)managers.get(requestCode)).scheduleCleanup();
			managers.remove(requestCode);
		}
		else {
			ProferenceLog.warn("No manager for code " + requestCode);
		}
	}
}
