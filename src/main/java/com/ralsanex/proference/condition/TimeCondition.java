/*
 * Matches a daily clock range from the start hour and minute up to, but not including, the end
 * hour and minute, with all times converted to minutes since midnight. accept reads the hour and
 * minute of the state's update time in the default time zone. A range whose end is earlier than
 * its start is treated as wrapping past midnight. matchesTime reports instants within one minute
 * of either bound. The shared date formats here are also used by PeriodicCondition for logging.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.TimeConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Proference is not dealing with the duration of an event and depending on a schedule (not even in
 * a repeating fashion), this condition MUST NOT be used as the Achilles-driver for a feature that
 * should change a state and revert back at some point.
 */
public class TimeCondition extends TimeSensitiveCondition {

    /**
     * Bounds in 24-hour clock; the four-argument constructor checks their ranges, but the setters
     * do not.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public TimeCondition(int startHour, int startMinute, int endHour, int endMinute) {
        super(R.drawable.clock);
        
        // Accepted values are 0 to 24 for hours and 0 to 60 for minutes, with both ends included.
        if (startHour < 0 || startHour > 24) {
            throw new IllegalArgumentException(startHour + "");
        }
        if (startMinute < 0 || startMinute > 60) {
            throw new IllegalArgumentException(startMinute + "");
        }
        if (endHour < 0 || endHour > 24) {
            throw new IllegalArgumentException(endHour + "");
        }
        if (endMinute < 0 || endMinute > 60) {
            throw new IllegalArgumentException(endMinute + "");
        }
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Leaves all bounds at 0, a 00:00 to 00:00 range that accept never satisfies until the bounds
     * are set.
     */
    public TimeCondition() {
        super(R.drawable.clock);
    }

    @Override
    public final boolean accept(final DeviceState state) {

        boolean satisfied = false;

        final int startTime = startMinute + startHour * 60;
        final int endTime = endMinute + endHour * 60;
        
        // Equal bounds count as not crossing, which gives an empty range rather than a full day.
        final boolean crossesMidnight = endTime < startTime;

        GregorianCalendar nowCal = new GregorianCalendar();
        nowCal.setTimeInMillis(state.getLastUpdateTime());
        int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
        int nowMinute = nowCal.get(Calendar.MINUTE);
        int nowInMins = nowHour * 60 + nowMinute;
        ProferenceLog.debug("Ready to test " + nowHour + ":" + nowMinute + "(mins:" + nowInMins + ")" + " [startMins:" + startTime + "|endMins:" + endTime + "|xMidnight:" + crossesMidnight + "]");
        if (crossesMidnight) {
            ProferenceLog.debug("Condition crosses midnight: " + startHour + ":" + startMinute + "-" + endHour + ":"
                    + endMinute);
            // Example: 22:00 to 06:30 gives a start of 1320 and an end of 390. At 23:15 (1395) the
            // first stage holds, at 05:00 (300) the second holds, and at 12:00 (720) neither
            // holds.
            int midnight = 24 * 60;
            boolean stageOne = isBetween(startTime, midnight, nowInMins);
            boolean stageTwo = isBetween(0, endTime, nowInMins);
            ProferenceLog.debug("Midnight mins: " + midnight + " betweenStartAndMidnight:" + stageOne + " betweenMidnightAndEnd: " + stageTwo);
            satisfied = stageOne || stageTwo;
        } else {
            ProferenceLog.debug("Condition does NOT cross midnight: " + startHour + ":" + startTime + "-" + endHour
                    + ":" + endTime);
            satisfied = isBetween(startTime, endTime, nowInMins);
        }
        return satisfied;
    }

    private static boolean isBetween(int start, int end, int now) {
        // Start is inclusive and end is exclusive: a 09:00 to 17:00 range matches at 09:00 but not
        // at 17:00.
        return now >= start && now < end;
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.time_desc, startHour, startMinute, endHour, endMinute);
    }
    
    /**
     * timeFormat gives hour and minute; dateTimeFormat adds day, month and two-digit year. Both
     * use the default time zone.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd/MM/yy");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static final String formatCalendar(GregorianCalendar c) {
        return dateTimeFormat.format(c.getTime());
    }

    public static final String formatMillis(long mills) {
        return dateTimeFormat.format(new Date(mills));
    }

    public final int getStartHour() {
        return startHour;
    }

    public final void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public final int getStartMinute() {
        return startMinute;
    }

    public final void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public final int getEndHour() {
        return endHour;
    }

    public final void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public final int getEndMinute() {
        return endMinute;
    }

    public final void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
    
    @Override
    public String toString() {
        // The text comes from describe, so this needs the application context to be available.
        return "TimeCondition [" + describe(ProferenceApplication.getContext()) + "]";
    }


    public static RuleOption getConfigurator() {
        return new TimeConditionEditor();
    }

    @Override
    public final boolean matchesTime(final long millis) {
        // Minutes are compared without wrap-around. Example: a bound at 08:30 is 510, so 08:29
        // through 08:31 match, while 00:00 and 23:59 are 1439 apart and do not.
        int currentHhMm = minuteOfDay(millis);
        int startHhMm = startHour*60 + startMinute;
        int endHhMm = endHour*60 + endMinute;
        boolean startMatch = isWithinOneMinute(currentHhMm, startHhMm);
        boolean endMatch = isWithinOneMinute(currentHhMm, endHhMm);
        return startMatch || endMatch;
    }
}
