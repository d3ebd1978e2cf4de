/*
 * Sets the activity's secondary progress to the share of bytes read so far. For example, 512 of
 * 2048 bytes gives 25.
 */
package com.ralsanex.proference.ui;

final class TutorialProgressRunnable implements Runnable {
    final TutorialProgressListener listener;

    TutorialProgressRunnable(TutorialProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int percentDownloaded = (int) (100 * ((double) listener.elapsed / listener.total));
        listener.activity.progressBar.setSecondaryProgress(percentDownloaded);
    }
}
