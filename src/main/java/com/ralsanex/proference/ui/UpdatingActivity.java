/*
 * Applies a screen brightness to its own window and closes after one second. The brightnessPerc
 * extra is required and is read as a percentage, then turned into the 0 to 1 fraction that window
 * attributes expect. A Timer runs the finish task after 1000 ms, and onDestroy cancels that Timer.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;

import java.util.Timer;

/**
 * Briefly shown to apply a new screen brightness, then closes itself.
 */
public class UpdatingActivity extends Activity {

	/** Finishes the activity; cancelled at destroy so its thread ends. */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.updating);
		
		Bundle extras = getIntent().getExtras();
		// A missing brightnessPerc key throws IllegalArgumentException.
		if (!extras.containsKey("brightnessPerc")) {
		    throw new IllegalArgumentException();
        }
		
		int brightness = getIntent().getIntExtra("brightnessPerc", -1);

		ProferenceLog.debug("Setting brightness to " + brightness + "%");

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // For example, 75 gives 0.75f, a fraction of full brightness.
        float fBrightness = (float) brightness / (float) 100;
        layout.screenBrightness = fBrightness;
        getWindow().setAttributes(layout);
        
        ProferenceLog.debug("Window attributes set");

        timer = new Timer();
        UpdatingActivityFinishTask task = new UpdatingActivityFinishTask(this);
        // The task runs on the Timer's own thread, 1000 ms after scheduling.
        timer.schedule(task, 1000);

        ProferenceLog.debug("Brightness set - closing in 1000ms");
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the Timer's thread and any finish task that is still pending.
        timer.cancel();
    }
}
