/*
 * Downloads one tutorial image synchronously over HTTP and decodes it into a Drawable, reporting
 * progress as it goes. The base address is read from the default shared preferences on each call,
 * and the connection speed picks the full or small variant. The whole body is buffered in memory
 * before decoding, and the connection is disconnected whether the download returns or throws.
 */
package com.ralsanex.proference.ui.tutorial;

import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.ralsanex.proference.ProferenceApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the tutorial images (index 0..6) from under the help address, which the preference
 * "help.url" can change (default https://help.example/):
 * FAST: &lt;base&gt;tutorial/&lt;index&gt;.png, SLOW: &lt;base&gt;tutorial/small/&lt;index&gt;.png.
 */
public final class TutorialImageFetcher {

    public static final String PREF_HELP_URL = "help.url";
    public static final String DEFAULT_HELP_URL = "https://help.example/";

    private TutorialImageFetcher() {
    }

    public static Drawable fetchImage(int index, DownloadProgressListener listener, ConnectionSpeed speed) throws IOException {
        String base = PreferenceManager.getDefaultSharedPreferences(ProferenceApplication.getInstance())
                .getString(PREF_HELP_URL, DEFAULT_HELP_URL);
        URL url = new URL(base + "tutorial/" + (speed == ConnectionSpeed.SLOW ? "small/" : "") + index + ".png");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = connection.getInputStream();
            // getContentLength() is -1 when the server sends no length, and that value is passed
            // on as is.
            listener.onTotalSize(connection.getContentLength());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                listener.onBytesRead(read);
            }
            in.close();
            listener.onFinished();
            // The URL string serves only as the Drawable's source name; decoding reads the
            // buffered bytes.
            return Drawable.createFromStream(new ByteArrayInputStream(out.toByteArray()), url.toString());
        } finally {
            connection.disconnect();
        }
    }
}
