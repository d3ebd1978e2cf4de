/*
 * Downloads seven tutorial images into a gallery adapter and drives the activity's progress bar.
 * In the background, each image is fetched at a quality chosen from the current network, and one
 * update is published per image. onProgressUpdate runs on the UI thread and either appends the
 * drawable or, in the second pass, replaces the entry at its index. Images first fetched at SLOW
 * quality are fetched again at FAST afterwards. The shared activity.index counter measures
 * progress within each pass.
 */
package com.ralsanex.proference.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.tutorial.ConnectionSpeed;
import com.ralsanex.proference.ui.tutorial.DrawableGalleryAdapter;
import com.ralsanex.proference.ui.tutorial.TutorialImageFetcher;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class TutorialImageLoaderTask extends AsyncTask {
    private final DrawableGalleryAdapter adapter;
    private final View view;
    final TutorialActivity activity;

    TutorialImageLoaderTask(TutorialActivity activity, DrawableGalleryAdapter adapter, View view) {
        super();
        this.activity = activity;
        this.adapter = adapter;
        this.view = view;
    }


    @Override
    protected final Object doInBackground(Object[] args) {
        return loadImages();
    }

    @Override
    protected final void onPostExecute(Object arg0) {
        // Runs on the UI thread after loadImages returns, including an early return on
        // interruption, but only if the task was not cancelled.
        view.setVisibility(View.GONE);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Only the first element is read, because each publishProgress call in this class passes a
        // one-element array.
        TutorialImageUpdate update = ((TutorialImageUpdate[])values)[0];
        // Replacement copies the current items out, clears the adapter and re-adds them all with
        // the entry at update.index swapped, so the gallery keeps its order. update.index must be
        // below adapter.getCount(), which holds once the first pass has added an entry for that
        // index.
        if(update.replaceAll) {
            Drawable[] drawables = new Drawable[adapter.getCount()];
            for(int i = 0; i < drawables.length; i++) {
                drawables[i] = (Drawable) adapter.getItem(i);
            }
            adapter.clear();
          
            drawables[update.index] = update.drawable;
            Drawable[] arr = drawables;
            int length = arr.length;
            for(int i = 0; i < length; i++) {
                Drawable drawable = arr[i];
                adapter.add(drawable);
            }

        }
        else {
            // First-pass updates are appended in order, so each image's gallery position equals
            // its image number.
            adapter.add(update.drawable);
        }
        
        ProferenceLog.info("Added drawable to tutorial");
        activity.progressBar.setProgress(update.progress);
    }

    private final Void loadImages() {
        // Images fetched at SLOW quality are fetched again at FAST quality afterwards
        List slowUrlsIndices = new LinkedList();
        for(int i = 0; i < 7; i++) {
            // Checked once per image, so an interrupt, such as cancelling the task with
            // interruption, stops before the next download. An interrupt also skips the second
            // pass, and the interrupted flag is cleared.
            if(Thread.interrupted()) {
                return null;
            }

            try {
                ConnectionSpeed connectionSpeed;

                Application context = this.activity.getApplication();

                WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                // A non-zero IP address on the Wi-Fi connection counts as connected and selects
                // FAST. Otherwise the mobile network type decides.
                if(info != null && info.getIpAddress() != 0) {
                    ProferenceLog.debug("Wifi connected - using FAST");
                    connectionSpeed = ConnectionSpeed.FAST;
                }
                else {
                    // "phone" is the value of Context.TELEPHONY_SERVICE.
                    int type = ((TelephonyManager) context.getSystemService(
                            "phone")).getNetworkType();
                    // Only GPRS and EDGE choose SLOW. Every other type, whether listed or not,
                    // chooses FAST.
                    switch(type) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            ProferenceLog.debug("GPRS network - SLOW");
                            connectionSpeed = ConnectionSpeed.SLOW;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            ProferenceLog.debug("Edge network - SLOW");
                            connectionSpeed = ConnectionSpeed.SLOW;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            ProferenceLog.debug("UMTS network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            ProferenceLog.debug("CDMA network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            ProferenceLog.debug("EVDO_0 network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            ProferenceLog.debug("EVDO_A network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            ProferenceLog.debug("1xRTT network - FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            ProferenceLog.debug("HSDPA network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            ProferenceLog.debug("HSUPA network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            ProferenceLog.debug("HSPA network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            ProferenceLog.debug("EVDO_B network- FAST");
                            connectionSpeed = ConnectionSpeed.FAST;
                            break;
                        default:
                            // Unknown, so just go with the positive case
                            ProferenceLog.debug("Using default FAST for type " + type + " network"); 
                            connectionSpeed = ConnectionSpeed.FAST;
                    }
                }

                // The index is recorded before the fetch, so a SLOW image whose fetch fails is
                // still retried at FAST in the second pass.
                if(connectionSpeed == ConnectionSpeed.SLOW) {
                    slowUrlsIndices.add(Integer.valueOf(i));
                }

                // index goes up before the fetch, so a failed image still counts. For example, the
                // third image gives 3 / 7 * 100 = 42.86, which is truncated to 42.
                activity.index++;
                Drawable drawable = TutorialImageFetcher.fetchImage(i, activity.listener, connectionSpeed);
                int progress = (int) (((double) activity.index / 7) * 100);

                publishProgress(new TutorialImageUpdate[]{new TutorialImageUpdate(
                        this.activity,
                        drawable, i, progress, false)});
            }
            catch(IOException cause) {
                ProferenceLog.logThrowable("Load failed", cause);

                // A failed image gets the warning_shield drawable in its slot, which keeps one
                // gallery entry per image number.
                int progress = (int) (((double) activity.index / 7) * 100);
                publishProgress(new TutorialImageUpdate[]{new TutorialImageUpdate(
                        this.activity,
                        activity.getResources().getDrawable(R.drawable.warning_shield), i, progress, false)});
            }
        }

        // Resets the counter so the second pass reports its own 0 to 100 over the SLOW images
        // only. For example, with 2 such images the updates show 50 and then 100.
        activity.index = 0;
        Iterator iterator = slowUrlsIndices.iterator();
        while(iterator.hasNext()) {
            int idx = (Integer)iterator.next();
            try {
                // Here index goes up only after a successful fetch. A failed retry prints its
                // stack trace and leaves the SLOW image in place.
                Drawable drawable = TutorialImageFetcher.fetchImage(idx, activity.listener, ConnectionSpeed.FAST);
                activity.index++;
                int progress = (int) (((double) activity.index / slowUrlsIndices.size())*100);

                publishProgress(new TutorialImageUpdate[]{new TutorialImageUpdate(
                        activity,
                        drawable, idx, progress, true)});
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final void onCancelled() {
        // AsyncTask calls this instead of onPostExecute when the task is cancelled, so the view
        // stays visible in that case.
        ProferenceLog.warn("TASK CANCELLED");
    }

}
