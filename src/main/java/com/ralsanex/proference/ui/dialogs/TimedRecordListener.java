/*
 * Starts LocationRecorderService in timed auto-record mode for the controller's selected location,
 * with an end time taken from a time picker. The picked hour and minute are applied to today and
 * moved a day ahead when that moment has already passed. The result is sent as epoch milliseconds
 * in the endTime extra.
 */
package com.ralsanex.proference.ui.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TimePicker;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.location.LocationRecorderService;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class TimedRecordListener implements DialogInterface.OnClickListener {

    private final TimePicker picker;

    private final RulesActivity activity;

    final LocationsController owner;

    TimedRecordListener(final TimePicker autoReceivePicker,
            final LocationsController controller, final RulesActivity rules){
        super();
        this.picker = autoReceivePicker;
        this.owner = controller;
        this.activity = rules;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Integer hourRef = this.picker.getCurrentHour();
        final Integer minuteRef = this.picker.getCurrentMinute();
        // Seconds and milliseconds keep the values they had when the calendar was created, so only
        // the hour and minute change.
        final GregorianCalendar gc = new GregorianCalendar();
        gc.set(Calendar.HOUR_OF_DAY, hourRef.intValue());
        gc.set(Calendar.MINUTE, minuteRef.intValue());

        // For example, at 22:30 a pick of 07:15 lands on today's 07:15, which has passed, so it
        // moves to 07:15 tomorrow; a pick of 23:00 stays today.
        if (gc.getTimeInMillis() - System.currentTimeMillis() < 0) {
            // they intend 'tomorrow', not 'today'
            gc.setTimeInMillis(gc.getTimeInMillis() + 86400000L); // add a day to
                                                                  // it
        }

        final String format = ProferenceLog.dateFormat.format(gc.getTime());
        ProferenceLog.info("Starting timed auto location recorded until "
                + format);

        final Intent i = new Intent(
                "profCom_LOCATION_RECORD", null, this.activity,
                LocationRecorderService.class);
        i.putExtra("uid",
                this.owner.location.getId());
        i.putExtra("endTime", gc.getTime()
                .getTime());
        i.putExtra("timed_auto_record", true);
        this.activity.startService(i);
    }

}
