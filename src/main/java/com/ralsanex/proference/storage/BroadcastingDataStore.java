package com.ralsanex.proference.storage;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.Event;

import java.io.IOException;
import java.util.List;

/**
 * Decorates another DataStore in order to send a broadcast on some of the
 * operations.
 */
public final class BroadcastingDataStore implements DataStore {

	/**
	 * Every operation delegates; only save, saveAll and delete broadcast.
	 */
	private final DataStore delegate;
	/**
	 * Held for sendBroadcast, and separate from the context passed to attach.
	 */
	private final Context context;

	public BroadcastingDataStore(final DataStore delegate, final Context context) {
		super();
		this.delegate = delegate;
		this.context = context;
	}

	public void attach(final Context context) {
		delegate.attach(context);
	}

	public void detach(final Context context) {
		delegate.detach(context);
	}

	public Identifiable save(final Identifiable entity) {
		final Identifiable saved = delegate.save(entity);
		// send a broadcast to cause Service to restart
		ProferenceLog.debug("Broadcasting change");
		// Only an exact Event is tested; subclasses of Event still cause a restart.
		if (!entity.getClass().equals(Event.class)) {
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE"));
		} else {
			// don't trigger a restart when we alter an Event
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE").putExtra("noSvcRestart", true));
		}
		return saved;
	}

	public Identifiable[] saveAll(final Identifiable... entities) {
		final Identifiable[] saved = delegate.saveAll(entities);
		// send a broadcast to cause Service to restart
		if (!entities[0].getClass().equals(Event.class)) {
			ProferenceLog.debug("Broadcasting change for svc restart");
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE"));
		} else {
			// don't trigger a restart when we alter an Event
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE").putExtra(
					"noSvcRestart", true));
			ProferenceLog.debug("Broadcasting change - no service restart");
		}
		return saved;
	}

	public List findAll(final Class type) {
		return delegate.findAll(type);
	}

	public Identifiable findById(final long id, final Class type) {
		return delegate.findById(id, type);
	}

	public void delete(final Identifiable entity) {
		delegate.delete(entity);
		ProferenceLog.debug("Broadcasting change");
		// Broadcasts after the delete, with the same Event rule as save.
		if (entity.getClass() != Event.class) {
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE"));
		} else {
			// don't trigger a restart when we alter an Event
			context.sendBroadcast(new Intent("profCom_CONFIG_CHANGE").putExtra(
					"noSvcRestart", true));
		}
	}

	public void refresh(final Identifiable entity) {
		delegate.refresh(entity);
	}

	public String backup() throws IOException {
		return delegate.backup();
	}

	public boolean restore(final String backupName) throws IOException {
		return delegate.restore(backupName);
	}

	public String getDatabaseName() {
		return delegate.getDatabaseName();
	}

}
