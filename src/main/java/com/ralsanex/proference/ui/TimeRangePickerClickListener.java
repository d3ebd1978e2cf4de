/*
 * Click handler on the time-range screen. It passes the activity, button, time picker and text
 * view it was built with to the static TimeRangeConfiguratorActivity.showEndTimePicker and ignores
 * the clicked view.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

final class TimeRangePickerClickListener implements View.OnClickListener {
    final TimeRangeConfiguratorActivity activity;
    private final TextView view;
    private final Button button;
    private final TimePicker picker;
    
    TimeRangePickerClickListener(TimeRangeConfiguratorActivity activity, Button button, TimePicker picker, TextView textView) {
        this.activity = activity;
        this.button = button;
        this.picker = picker;
        this.view = textView;
    }

    @Override
    public final void onClick(View view) {
        TimeRangeConfiguratorActivity.showEndTimePicker(activity, button, picker, this.view);
    }
}
