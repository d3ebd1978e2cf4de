package com.ralsanex.proference.ui;

import com.ralsanex.proference.ui.tutorial.DownloadProgressListener;

/**
 * Adds up the downloaded bytes and sends the secondary progress to the UI thread.
 */
final class TutorialProgressListener implements DownloadProgressListener {
    final TutorialActivity activity;

    /**
     * Both are written on the download thread and read on the UI thread without synchronisation.
     */
    long total;
    long elapsed;

    TutorialProgressListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBytesRead(long howMany) {
        elapsed += howMany;
        // A new runnable is posted for each chunk read.
        activity.runOnUiThread(new TutorialProgressRunnable(this));
    }

    @Override
    public final void onTotalSize(long size) {
        total = size;
    }

    @Override
    public final void onFinished() {
        // Called on the calling thread, not through runOnUiThread. The count starts again at zero,
        // so updates still queued and the next download do not show the finished one's bytes.
        elapsed = 0;
        activity.progressBar.setSecondaryProgress(0);
    }
}
