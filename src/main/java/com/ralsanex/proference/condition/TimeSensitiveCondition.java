/*
 * Base for conditions whose matchesTime works on the time of day. It passes the icon id up and
 * supplies two helpers. One turns epoch milliseconds into minutes since midnight in the default
 * time zone; the other tests whether two such values differ by at most one.
 */
package com.ralsanex.proference.condition;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A specialisation of (and utility class for) conditions that can match time.
 */
public abstract class TimeSensitiveCondition extends BaseCondition {

    public TimeSensitiveCondition(int imageId) {
        super(imageId);
    }
    
    protected static final int minuteOfDay(final long millis) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(millis);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        return h * 60 + m;
    }
    
    protected static final boolean isWithinOneMinute(int minuteOfDay1, int minuteOfDay2) {
        // Example: 510 and 511 match, 510 and 512 do not.
        int diff = Math.abs(minuteOfDay1 - minuteOfDay2);
        return diff <= 1;
    }
}
