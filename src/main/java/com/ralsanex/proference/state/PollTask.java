package com.ralsanex.proference.state;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.service.Monitor;

/**
 * Base of the monitors that poll: an alarm broadcasts the poll action at the configured interval
 * and each broadcast runs {@link #poll(Context)} on a PollWorker thread, unless a poll is still
 * running.
 */
public abstract class PollTask implements Monitor {

    final MonitorType monitorType;

    /** Set while a PollWorker is polling. */
    volatile boolean polling;

    /** One partial wake lock per monitor, held for each poll when {@link #usesWakeLock()}. */
    PowerManager.WakeLock wakeLock;

    private final String pollAction;

    private final String intervalPrefKey;

    private PendingIntent alarmIntent;

    /**
     * Alarm broadcasts arrive on the main thread, one at a time.
     */
    private final BroadcastReceiver pollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            startPoll(context);
        }
    };

    protected PollTask(final String pollAction, final String intervalPrefKey, final MonitorType monitorType) {
        this.pollAction = pollAction;
        this.intervalPrefKey = intervalPrefKey;
        this.monitorType = monitorType;
    }

    /**
     * Does one poll; runs on a worker thread.
     */
    protected abstract void poll(Context context) throws Exception;

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public final boolean canRun() {
        return true;
    }

    /**
     * Only the time and calendar monitors may run in airplane mode; the others need a radio.
     */
    @Override
    public final boolean isMonitorEnabled() {
        return monitorType == MonitorType.Tick || monitorType == MonitorType.Calendar;
    }

    @Override
    public final boolean isActive() {
        return polling;
    }

    public boolean usesWakeLock() {
        return true;
    }

    public boolean isPeriodic() {
        return true;
    }

    public boolean isWakeup() {
        return false;
    }

    /**
     * @return the poll interval in milliseconds, from the monitor's preference (default 3 minutes)
     */
    protected long getInterval(final Context context) {
        // Stored as a string of milliseconds; 180000 is 3 minutes. A value that does not parse
        // throws NumberFormatException.
        return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString(intervalPrefKey, "180000"));
    }

    /**
     * Called on attach, so monitors that look at the rules' conditions see the current ones.
     */
    public void reloadRules() {
    }

    /**
     * Called on detach, to forget what this monitor has found.
     */
    public void reset(final Context context) {
    }

    @Override
    public final void attach(final Context context) {
        // Rules are loaded before the alarm is set, because the first alarm fires at once.
        reloadRules();
        // The receiver is registered before the alarm, so that immediate first broadcast is not
        // missed.
        context.registerReceiver(pollReceiver, new IntentFilter(pollAction));
        // Request code 0 for every monitor: only the action tells the PendingIntents apart, so
        // each monitor needs its own pollAction.
        alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(pollAction), 0);
        final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; alarms that fall due while it sleeps come when it wakes.
        final int type = isWakeup() ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        if (isPeriodic()) {
            // The first poll is now, then one every interval.
            alarms.setRepeating(type, System.currentTimeMillis(), getInterval(context), alarmIntent);
        } else {
            // A single alarm, due now.
            alarms.set(type, System.currentTimeMillis(), alarmIntent);
        }
        ProferenceLog.debug(monitorType + " polling on " + pollAction);
    }

    @Override
    public final void detach(final Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
        // Needs a prior attach, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        context.unregisterReceiver(pollReceiver);
        reset(context);
    }

    final void startPoll(final Context context) {
        // Check and set both run on the main thread, so two alarm broadcasts cannot both start a
        // poll.
        if (polling) {
            ProferenceLog.debug(monitorType + " still polling - skipping this poll");
            return;
        }
        polling = true;
        final boolean useWakeLock = usesWakeLock();
        if (useWakeLock) {
            // Created once per monitor and reused for every poll.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Proference:" + monitorType);
            }
            // Taken before the thread starts, so the device cannot sleep in between. A plain
            // acquire is reference counted, so each one needs its own release.
            wakeLock.acquire();
        }
        // useWakeLock tells the worker whether a lock was taken for this poll.
        new Thread(new PollWorker(this, context, useWakeLock, true, context.getApplicationContext(),
                System.currentTimeMillis())).start();
    }

    /**
     * Shows the monitor's ongoing scan notification and tells the screens a scan has started.
     */
    static void showScanning(final PollTask owner, final Context context) {
        final MonitorType type = owner.monitorType;
        // Each monitor type has its own notification id, so scan notifications of different
        // monitors do not replace each other.
        final Notification notification = new Notification.Builder(context)
                .setSmallIcon(type.getIconRes())
                .setTicker(type.getLabel())
                .setContentTitle(type.getLabel())
                .setContentText(context.getString(R.string.scanning))
                .setOngoing(true)
                .getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(type.getNotificationId(), notification);
        context.sendBroadcast(new Intent("SCANNING_STARTED").putExtra("type", type.getLabel()));
    }

    /**
     * Removes the scan notification; PollWorker itself sends SCANNING_ENDED.
     */
    static void hideScanning(final Context context, final MonitorType type) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(type.getNotificationId());
    }
}
