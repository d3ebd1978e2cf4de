/*
 * Broadcast receiver that starts the Service with the restart action once the device has finished
 * booting, unless the runOnStartup preference is false. Any other intent is logged as an error and
 * ignored.
 */
package com.ralsanex.proference.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceLog;

/**
 *
 * Starts the service when the device has booted, unless disabled.
 *
 */
public class ServiceBootstrap extends BroadcastReceiver {

    /**
     * Receives the intent and starts the service.
     *
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            // When the preference has never been set, the default of true means the service starts
            // on boot.
            boolean runOnStartup = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("runOnStartup", true);

            if (runOnStartup) {
                ProferenceLog.debug("Starting on boot");
                // The restart action sends Service.onStart down its normal start path, the same
                // one a null intent takes.
                context.startService(new Intent(context, Service.class).setAction(
                    "profCom_SERVICE_RESTART"));
            }
            else {

                ProferenceLog.debug("runOnStartup disabled - doing nothing");
            }

        }
        else {
            // Any action other than boot completion is only logged.
            ProferenceLog.error("Received unexpected intent " + intent.toString());
        }
    }

    /**
     * Delegates to EventHistory, which in turn calls Event.createTrace.
     */
    public static Exception createTrace() {
        return EventHistory.createTrace();
    }

}
