package com.ralsanex.proference.ui.tutorial;

/**
 * Told the size of a download, each chunk read, and its end.
 */
public interface DownloadProgressListener {
    /**
     * Size is -1 when the server sends no content length.
     */
    void onTotalSize(long size);

    void onBytesRead(long howMany);

    void onFinished();
}
