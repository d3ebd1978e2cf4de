/*
 * Accepts a device state when the weekday of its last update time is one of the checked days. The
 * weekday comes from a GregorianCalendar in the default time zone, so the answer follows the
 * snapshot's timestamp, not the moment of evaluation. The description lists the checked days
 * Monday first with the locale's short names. The condition reports a time boundary at midnight,
 * when the weekday can change.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.DaysOfTheWeekConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Satisfied on the chosen days of the week, by the time of the state snapshot.
 */
public class DaysOfTheWeekCondition extends TimeSensitiveCondition {

    /**
     * All seven flags start false, so a new condition accepts no day until some are set.
     */
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;
    private boolean sunday;

    public DaysOfTheWeekCondition() {
        super(R.drawable.clock);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        GregorianCalendar cal = new GregorianCalendar();
        // Uses the snapshot's update time rather than the current clock.
        cal.setTimeInMillis(state.getLastUpdateTime());
        return isDay(cal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * @param day a Calendar.DAY_OF_WEEK value
     */
    private boolean isDay(final int day) {
        switch (day) {
        case Calendar.MONDAY:
            return monday;
        case Calendar.TUESDAY:
            return tuesday;
        case Calendar.WEDNESDAY:
            return wednesday;
        case Calendar.THURSDAY:
            return thursday;
        case Calendar.FRIDAY:
            return friday;
        case Calendar.SATURDAY:
            return saturday;
        default:
            // Sunday lands here, and so does any other value.
            return sunday;
        }
    }

    @Override
    public final CharSequence describe(final Context context) {
        final String[] names = new DateFormatSymbols().getShortWeekdays();
        final StringBuilder days = new StringBuilder();
        // Monday first: MONDAY (2) .. SATURDAY (7), then SUNDAY (1).
        for (int i = 0; i < 7; i++) {
            // Maps i from 0 to 6 onto Calendar day numbers: i 0 gives (0+1)%7+1 = 2, Monday; i 5
            // gives 6%7+1 = 7, Saturday; i 6 gives 7%7+1 = 1, Sunday.
            final int day = (i + Calendar.MONDAY - 1) % 7 + 1;
            if (isDay(day)) {
                if (days.length() > 0) {
                    days.append(", ");
                }
                // getShortWeekdays is indexed by the Calendar day constants, so the day number
                // picks its name directly.
                days.append(names[day]);
            }
        }
        // With no day checked the list is empty and the string gets an empty argument.
        return context.getString(R.string.days_desc, days);
    }

    @Override
    public final boolean matchesTime(final long millis) {
        // The day changes at midnight.
        return minuteOfDay(millis) == 0;
    }

    public final boolean isMonday() {
        return monday;
    }

    public final void setMonday(boolean monday) {
        this.monday = monday;
    }

    public final boolean isTuesday() {
        return tuesday;
    }

    public final void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public final boolean isWednesday() {
        return wednesday;
    }

    public final void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public final boolean isThursday() {
        return thursday;
    }

    public final void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public final boolean isFriday() {
        return friday;
    }

    public final void setFriday(boolean friday) {
        this.friday = friday;
    }

    public final boolean isSaturday() {
        return saturday;
    }

    public final void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public final boolean isSunday() {
        return sunday;
    }

    public final void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    @Override
    public String toString() {
        return "DaysOfTheWeekCondition [mon:" + monday + " tue:" + tuesday + " wed:" + wednesday + " thu:" + thursday
                + " fri:" + friday + " sat:" + saturday + " sun:" + sunday + "]";
    }

    public static final RuleOption getConfigurator() {
        return new DaysOfTheWeekConditionEditor();
    }
}
