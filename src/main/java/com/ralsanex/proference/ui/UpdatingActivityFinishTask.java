/*
 * Timer task that finishes the UpdatingActivity and then writes a debug line. It calls finish
 * directly from the Timer's own thread.
 */
package com.ralsanex.proference.ui;

import com.ralsanex.proference.ProferenceLog;

import java.util.TimerTask;

final class UpdatingActivityFinishTask extends TimerTask {
    final UpdatingActivity activity;

    UpdatingActivityFinishTask(UpdatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
        ProferenceLog.debug("UpdatingActivity finished");
    }
}
