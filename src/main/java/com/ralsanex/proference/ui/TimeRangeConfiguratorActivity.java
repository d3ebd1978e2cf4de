/*
 * Collects a time range in two steps on one screen. The first button press stores the picker's
 * hour and minute as the start. showEndTimePicker then relabels the screen, animates the label and
 * hands the button to TimeRangeSaveClickListener, so the next press acts on the end time.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsanex.proference.R;

/**
 * Suppresses warnings for the TimePicker hour and minute getters used below.
 */
@SuppressWarnings("deprecation")
public class TimeRangeConfiguratorActivity extends Activity {

    /**
     * Start time from the first step, kept on the activity after the picker moves on to the end
     * time.
     */
    int hour;
    int minute;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_configurator);

        TimePicker picker = (TimePicker) findViewById(R.id.timePicker);
        TextView label = (TextView) findViewById(R.id.label);

        Button btn = (Button) findViewById(R.id.button);
        // The first listener calls showEndTimePicker, which swaps itself out for the save
        // listener.
        TimeRangePickerClickListener listener = new TimeRangePickerClickListener(this, btn, picker, label);
        btn.setOnClickListener(listener);
        
    }

    /**
     * Stores the chosen start time and switches the screen over to choosing the end time.
     */
    static void showEndTimePicker(TimeRangeConfiguratorActivity activity, Button btn, TimePicker picker, TextView label) {
        // Read before the listener is swapped, so the start time is saved before the picker is
        // reused for the end time.
        activity.hour = picker.getCurrentHour();
        activity.minute = picker.getCurrentMinute();
        btn.setText(R.string.ok);

        // true makes every animation in the set share one interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(100L);
        set.addAnimation(fadeIn);
        // Slides the label down from one label height above its place (Y from -1.0 to 0 of its own
        // height) while it fades in over 100 ms.
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideIn.setDuration(500L);
        set.addAnimation(slideIn);
        label.startAnimation(set);

        label.setText(R.string.time_to);
        // From now on the same button saves instead of advancing.
        btn.setOnClickListener(new TimeRangeSaveClickListener(activity, picker));
    }
    
}
