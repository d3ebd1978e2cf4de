/*
 * Runnable base whose run method calls the subclass's doWork and treats any Throwable, checked or
 * not, as fatal: it logs the error, asks the given context to stop the Service and then ends the
 * process with exit status 1.
 */
package com.ralsanex.proference.service;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceException;
import com.ralsanex.proference.ProferenceLog;

/**
 * Runs {@link #doWork()} and stops the service and process on any error.
 */
public abstract class GuardedTask implements Runnable {

    private Context context;

    public GuardedTask(Context c) {
        this.context = c;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        try {

            doWork();
        }
        catch (Throwable e) {

            ProferenceLog.error("====== Error caught - shutting down Proference ======");
            ProferenceLog.logThrowable(e.getMessage(), e);
            ProferenceLog.error("Stopping Proference");
            context.stopService(new Intent(context, Service.class));
            System.exit(1);
        }
    }

    public abstract void doWork() throws ProferenceException, InterruptedException;

    /**
     * Delegates through ServiceBootstrap, which in turn delegates to EventHistory and then Event.
     */
    public static Exception createTrace() {
        return ServiceBootstrap.createTrace();
    }

}
