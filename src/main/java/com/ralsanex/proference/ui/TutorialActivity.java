/*
 * Shows tutorial images in a Gallery that starts empty and is filled by a background loader task,
 * with a 0 to 100 progress bar. The task is cancelled when the activity is destroyed.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.ui.tutorial.DownloadProgressListener;
import com.ralsanex.proference.ui.tutorial.DrawableGalleryAdapter;

import java.util.LinkedList;

public class TutorialActivity extends Activity {

    /**
     * Progress callback handed around for the image download, created with this activity.
     */
    DownloadProgressListener listener = new TutorialProgressListener(this);
    int index;
    ProgressBar progressBar;
    private AsyncTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.tutorial);
        ProferenceLog.info("Tutorial activity started");

        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Max of 100, so progress is set as a percentage.
        progressBar.setMax(100);

        View progressLayout = findViewById(R.id.progressLayout);

        // Starts empty; the loader task adds images to this adapter.
        DrawableGalleryAdapter adapter = new DrawableGalleryAdapter(this, new LinkedList<>());
        gallery.setAdapter(adapter);

        loadTask = new TutorialImageLoaderTask(this, adapter, progressLayout);
        loadTask.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProferenceLog.info("Tutorial destroyed");

        // true lets the cancel interrupt the task's thread if it is running.
        loadTask.cancel(true);
    }

}
