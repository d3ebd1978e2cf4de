/*
 * When the time picker's OK button is pressed, turns the picked hour and minute into a calendar
 * time and starts timed recording with it.
 */
package com.ralsanex.proference.ui;

import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class TimePickerOkListener implements DialogInterface.OnClickListener {
    final LocationsActivity activity;
    private final TimePicker picker;

    TimePickerOkListener(LocationsActivity locationsActivity, TimePicker timePicker) {
        this.activity = locationsActivity;
        this.picker = timePicker;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Integer hourOfDay = this.picker.getCurrentHour();
        Integer minute = this.picker.getCurrentMinute();
        // Starts from the current date and time, so only the hour and minute change. Picking 07:30
        // at 14:05:12 gives today at 07:30:12.
        GregorianCalendar time = new GregorianCalendar();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        // The static helper receives the activity explicitly, because this listener is a separate
        // class.
        LocationsActivity.startTimedRecording(this.activity, time);
    }
}
