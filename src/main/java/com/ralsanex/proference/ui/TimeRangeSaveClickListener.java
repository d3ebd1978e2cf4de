/*
 * Saves a time range. It builds a TimeCondition from the start time stored on the activity and the
 * end time now shown on the picker, registers it with ConditionRegistry.instance, and then
 * finishes the activity.
 */
package com.ralsanex.proference.ui;

import android.view.View;
import android.widget.TimePicker;

import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.condition.ConditionRegistry;

final class TimeRangeSaveClickListener implements View.OnClickListener {
    final TimeRangeConfiguratorActivity activity;

    private final TimePicker picker;

    TimeRangeSaveClickListener(TimeRangeConfiguratorActivity activity, TimePicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        // activity.hour and activity.minute must already hold the chosen start time when this
        // listener fires.
        TimeCondition timeCondition = new TimeCondition(
                activity.hour, activity.minute,
                picker.getCurrentHour().intValue(), picker.getCurrentMinute().intValue());
        ConditionRegistry.instance.register(timeCondition);
        activity.finish();
    }
}
