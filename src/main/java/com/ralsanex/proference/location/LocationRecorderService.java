/*
 * A background service that records cells for a location, driven by the action of each start
 * intent, and every intent must carry a uid extra. The record action starts an interactive or
 * timed cell listener and marks the location as recording. The record-cease action stops
 * listening, clears the flag and stops the service, posting a summary after a timed run. The
 * record-confirm action appends one cell passed on from the confirmation screen. The listener
 * created by record is kept in cellListener so that a later cease on the same service instance can
 * unregister it and read its results.
 */
package com.ralsanex.proference.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.service.AbstractProferenceService;
import com.ralsanex.proference.storage.CacheException;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.RulesActivity;

public class LocationRecorderService extends AbstractProferenceService {

    /**
     * Obtained in onCreate, which runs before any onStart, so every branch can use it.
     */
    private DataStore entityStore;

    private TelephonyManager telephonyManager;

    /**
     * Set only by the record action; read by cease to unregister it and to fetch timed-run
     * results.
     */
    private CellLocationListener cellListener;

    public LocationRecorderService() {
        // Passes the base service a status icon, the app name, the service label and ticker string
        // resources, RulesActivity, and the number 1024.
        super(android.R.drawable.stat_notify_voicemail, R.string.app_name,
                R.string.loc_rec_svc, R.string.loc_rec_svc_tick,
                RulesActivity.class, 1024);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not offered; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        entityStore = ProferenceApplication.getStore();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        super.onStart(intent, startId);
        
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        
        // A restarted service can be handed a null intent; that case fails here rather than being
        // ignored.
        if (intent == null) {
            throw new IllegalArgumentException(
                    "Can't start LocationRecorderService without an Intent");
        }

        if (!intent.getExtras().containsKey("uid")) {
            throw new IllegalArgumentException("Intent [" + intent + "] missing uid");
        }

        final String action = intent.getAction();

        if ("profCom_LOCATION_RECORD".equals(action)) {

            final long uid = intent.getLongExtra("uid", -1);

            // interactive wins when both flags are true; if neither is set,
            // UnsupportedOperationException is thrown.
            if (intent.getBooleanExtra("interactive", false)) {

                final Location location = (Location) entityStore.findById(uid, Location.class);
                cellListener = new InteractiveCellListener(this, location);
                telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                // The flag is set before saveAll so that the stored copy records the run as
                // active.
                location.setRecording(true);
                ProferenceLog.debug("Set location '" + location.getName() + "' to recording - saving");
                entityStore.saveAll(location);
            } else if (intent.getBooleanExtra("timed_auto_record", false)) {
                // endTime is wall-clock milliseconds; TimedCellListener uses it for its stop alarm
                // and to ignore late cells.
                if (!intent.hasExtra("endTime")) {
                    throw new IllegalArgumentException();
                }

                final long endTime = intent.getLongExtra("endTime", -1);
                final Location location = (Location) entityStore.findById(uid, Location.class);
                cellListener = new TimedCellListener(this, location, endTime);
                telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_CELL_LOCATION);
                location.setRecording(true);
                ProferenceLog.debug("Set location '" + location.getName() + "' to recording - saving");
                entityStore.saveAll(location);
            } else {
                throw new UnsupportedOperationException();
            }

        } else if ("profCom_LOCATION_RECORD_CEASE".equals(action)) {

            // Removes the listener from the earlier record action so no more cell changes arrive.
            telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_NONE);

            // Passing true also removes the service's notification.
            stopForeground(true);

            final long uid = intent.getLongExtra("uid", -1);
            Location location = null;

            // If the lookup throws CacheException, the service stops with the listener already
            // removed and no location changed.
            try {
                location = (Location) entityStore.findById(uid, Location.class);
            } catch (CacheException exception) {
                ProferenceLog.error("Location does not exist (doing nothing): "
                        + exception.getMessage());
                stopSelf();
                return;
            }
            location.setRecording(false);
            ProferenceLog.debug("Set location '" + location.getName() + "' to NOT recording - saving");
            entityStore.saveAll(location);
            
            // The lines below still run, since stopSelf only requests the stop.
            stopSelf();

            // Only timed runs post a summary. timeLimited is false when the ten-cell cap ended the
            // run: a cease sent on the tenth cell gives a count of 10 and the early-finish
            // message.
            if (cellListener instanceof TimedCellListener) {
                final TimedCellListener timedListener = (TimedCellListener) cellListener;
                if (timedListener.isTimeLimited()) {
                    ProferenceLog.debug("Recorder ended due to END TIME");
                    final int cellCount = timedListener.getRecordedCells().size();
                    showFinishedNotification(cellCount, true);
                } else {
                    ProferenceLog.debug("Recorded ended due to MAX");
                    final int cellCount = timedListener.getRecordedCells().size();
                    showFinishedNotification(cellCount, false);
                }
            }
        } else if ("profCom_LOCATION_RECORD_CONFIRM".equals(action)) {

            // Both cell values must be present as keys before the location is touched.
            if (!intent.getExtras().containsKey("cellid")) {
                throw new IllegalArgumentException();
            }

            if (!intent.getExtras().containsKey("alac")) {
                throw new IllegalArgumentException();
            }

            final long uid = intent.getLongExtra("uid", -1);
            final Location location = (Location) entityStore.findById(uid, Location.class);
            final int cellId = intent.getIntExtra("cellid", -1);
            final int locationAreaCode = intent.getIntExtra("alac", -1);
            final Cell cell = new Cell(cellId, locationAreaCode);

            // Appends to the list getCells returns, so the saveAll below stores the new cell with
            // the location.
            location.getCells().add(cell);

            ProferenceLog.debug("Added cell " + cell + " to '" + location.getName() + "'");
            entityStore.saveAll(location);
        }
    }

    /**
     * Posts an auto-cancelling summary notification with the fixed id 19776, so a newer summary
     * replaces an older one still showing.
     */
    private void showFinishedNotification(final int cellCount, final boolean endedByTime) {

        // With endedByTime true and 4 cells, the text is "4 cell towers were added"; with false it
        // reports the cap, such as "Maximum (10) cell towers added".
        final String msg = (endedByTime == true) ? cellCount + " cell towers were added"
                : "Maximum (" + cellCount + ") cell towers added, so recording finished early";

        final String text = "Proference recorder service finished";

        final Notification notification = new Notification(android.R.drawable.star_on, text,
                System.currentTimeMillis());

        notification.setLatestEventInfo(this, text, msg, PendingIntent.getActivity(this, 0,
                new Intent(), 0));
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) 
            getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(19776, notification);
    }
}
