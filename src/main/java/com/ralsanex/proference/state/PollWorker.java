/*
 * Runs one poll of its owner PollTask with up to three attempts and a 4 second pause after each
 * failure. It shows and hides the scanning indicator for notifiable monitors when changes are
 * broadcast, and sends SCANNING_ENDED after every attempt. It keeps the owner's polling flag true
 * while working. On every exit it clears that flag and releases the owner's wake lock if one was
 * used and is held.
 */
package com.ralsanex.proference.state;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.service.GuardedTask;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.ErrorReport;

/**
 * Runnable for doing the actual polling
 */
final class PollWorker extends GuardedTask {
    private final Context appContext;
    private final long startedAt;
    private final boolean useWakeLock;
    private final boolean broadcastChanges;
    final PollTask owner;

    PollWorker(final PollTask owner,
            final Context context,
            final boolean useWakeLock,
            final boolean broadcastChanges,
            final Context appContext,
            final long startedAt) {

        super(context);
        this.owner = owner;
        this.useWakeLock = useWakeLock;
        this.broadcastChanges = broadcastChanges;
        this.appContext = appContext;
        this.startedAt = startedAt;
    }

    @Override
    public final void doWork() {
        try {
            // The scanning indicator is shown only when the monitor type is notifiable and this
            // worker broadcasts changes. The same condition controls hiding it in the finally
            // block.
            if (owner.monitorType.isNotifiable() && broadcastChanges) {
                PollTask.showScanning(owner, appContext);
            }
            // Each failed attempt is recorded and followed by a 4 second sleep. After the third
            // failure, the next loop pass sees attempt 3 and throws "Too many retries", so at most
            // three polls run.
            int attempt = 0;
            while (true) {
                if (attempt >= 3) {
                    throw sneakyThrow(new Exception("Too many retries"));
                }
                attempt++;
                try {
                    owner.polling = true;
                    try {
                        // Any Exception from poll, including InterruptedException from a Bluetooth
                        // scan, is caught below and counts as a failed attempt.
                        owner.poll(appContext);
                    } finally {
                        // Sent in a finally block so listeners hear the end of each attempt,
                        // whether it succeeded or failed.
                        appContext.sendBroadcast(new Intent("SCANNING_ENDED").putExtra("type",
                                owner.monitorType.getLabel()));
                    }
                    break;
                } catch (final Exception e) {
                    Service.addIssue(new ErrorReport(PollTask.class, owner.getClass(), e,
                            "Attempt " + attempt
                            + " failed"), appContext);
                    ProferenceLog.debug("Sleeping before retrying...");
                    try {
                        Thread.sleep(4000L);
                    } catch (final InterruptedException ie) {
                        ProferenceLog.logThrowable("Interrupted whilst retrying - aborting", ie);
                        // An interrupt during the pause stops retrying without rethrowing, so
                        // doWork then returns normally through the finally blocks.
                        break;
                    }
                    ProferenceLog.debug("Retrying...");
                }
            }
        } finally {
            // Cleared in the outer finally so the flag drops even when the retry limit throws.
            owner.polling = false;

            try {
                if (owner.monitorType.isNotifiable() && broadcastChanges) {
                    PollTask.hideScanning(appContext, owner.monitorType);
                }
                final long pollLength = System.currentTimeMillis() - startedAt;
                ProferenceLog.debug(owner.monitorType + " poll took " + pollLength + "/ms");
            } finally {
                // poll done - release the lock
                // TODO: same wake lock object for all polls??
                if (useWakeLock) {
                    // Release is attempted only while the lock is held. If it is not held, the
                    // warning log assumes the acquire failed earlier.
                    if (owner.wakeLock.isHeld()) {
                        owner.wakeLock.release();
                        ProferenceLog.debug(owner.monitorType + " wake lock released");
                    } else {
                        ProferenceLog.warn("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        ProferenceLog.warn("Wakelock for " + owner.monitorType
                                + " not held - assuming acquire failed (see prev. log)");
                        ProferenceLog.warn("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                    }
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
