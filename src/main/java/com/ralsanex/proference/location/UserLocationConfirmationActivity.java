/*
 * A prompt shown for each new cell during interactive recording, asking whether that cell belongs
 * to the location. It needs uid, cellid and alac extras. It shows a question built from the uid,
 * the current hour and minute, and the location name. Its add, ignore and stop buttons are wired
 * to listeners that either forward to LocationRecorderService or simply close the screen.
 */
package com.ralsanex.proference.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UserLocationConfirmationActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_cell_id_for_location);

        final TextView textView = (TextView) findViewById(R.id.text);

        final Intent intent = getIntent();

        // All three extras are checked up front because the add listener later reads cellid and
        // alac from this same intent.
        if (!intent.getExtras().containsKey("uid")) {
            throw new IllegalArgumentException();
        }
        if (!intent.getExtras().containsKey("cellid")) {
            throw new IllegalArgumentException();
        }
        if (!intent.getExtras().containsKey("alac")) {
            throw new IllegalArgumentException();
        }

        final long uid = intent.getLongExtra("uid", -1);
        final Location location = (Location) ProferenceApplication.getStore().findById(uid,
                Location.class);

        final GregorianCalendar cal = new GregorianCalendar();
        // The hour and minute come from the clock when the screen is created.
        textView.setText(getString(R.string.interactive_cell_recorder_q, uid, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), location.getName()));

        final Button add = (Button) findViewById(R.id.add);
        add.setOnClickListener(new AddCellClickListener(this, uid, intent));

        final Button ignore = (Button) findViewById(R.id.ignore);
        ignore.setOnClickListener(new IgnoreClickListener(this));

        final Button stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(new StopRecordingClickListener(this, uid));

    }

    /**
     * Returning without calling super for back skips the default handling, so the prompt closes
     * only through its three buttons.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Disable back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
