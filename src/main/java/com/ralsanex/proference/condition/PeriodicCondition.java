/*
 * Opens a recurring window of stayOnMins minutes that begins intervalMins minutes after the
 * previous window ended. The reference point is lastWindowEnd, which starts at construction time.
 * accept compares the state's update time with the current window and moves lastWindowEnd forward
 * once the window has passed, so repeated calls walk the schedule ahead. matchesTime only checks
 * whether an instant's time of day is within one minute of the current window's start or end.
 * lastWindowEnd is marked transient, so default Java serialization does not store it.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.PeriodicConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

import java.util.Date;

/**
 * Matches time 'occasionally at most once per X minutes and at least a couple
 * of minutes'.
 */
public class PeriodicCondition extends TimeSensitiveCondition {
    /**
     * Gap in minutes between the end of one window and the start of the next.
     */
    private int intervalMins;
    /**
     * Length in minutes of each window.
     */
    private int stayOnMins;

    /**
     * End of the most recent window, in epoch milliseconds; both accept and matchesTime compute
     * the next window from it.
     */
    private transient long lastWindowEnd;

    public PeriodicCondition() {
        super(R.drawable.interval);
        // Counting starts at creation, so the first window opens intervalMins after the instance
        // is built.
        lastWindowEnd = System.currentTimeMillis();
        ProferenceLog.debug("Intial lastWindowEnd " + TimeCondition.timeFormat.format(new Date(lastWindowEnd)));
    }

    public PeriodicCondition(final int intervalMins, final int stayOnMins) {
        super(R.drawable.interval);
        this.intervalMins = intervalMins;
        this.stayOnMins = stayOnMins;
        lastWindowEnd = System.currentTimeMillis();
        ProferenceLog.debug("Intial lastWindowEnd " + TimeCondition.timeFormat.format(new Date(lastWindowEnd)));
    }

    @Override
    public final boolean accept(final DeviceState state) {

        final long currentMillis = state.getLastUpdateTime();
        // Example: lastWindowEnd at 10:00 with intervalMins 30 and stayOnMins 5 gives a window
        // from 10:30 to 10:35. The minute-to-millisecond products are computed in int before being
        // added to the long.
        final long windowStart = lastWindowEnd + intervalMins * 60 * 1000;
        final long windowEnd = lastWindowEnd + intervalMins * 60 * 1000 + stayOnMins * 60 * 1000;

        ProferenceLog.debug("Current time " + TimeCondition.timeFormat.format(new Date(currentMillis)));
        ProferenceLog.debug("Window begin " + TimeCondition.timeFormat.format(new Date(windowStart)));
        ProferenceLog.debug("Window end " + TimeCondition.timeFormat.format(new Date(windowEnd)));

        if (currentMillis > windowEnd) {
            // With the numbers above: at 10:50 the gap after 10:35 is 15 minutes, within one
            // 35-minute period, so lastWindowEnd becomes 10:35 and the next window runs from 11:05
            // to 11:10. At 11:20 the gap is 45 minutes, so the reference is reset, using the
            // system clock rather than the state's update time.
            if (currentMillis - windowEnd > intervalMins * 60 * 1000 + stayOnMins * 60 * 1000) {
                // More than a whole period behind: restart from now instead
                // of stepping through every missed window.
                ProferenceLog.warn("The window is ancient history - resetting to <now>");
                lastWindowEnd = System.currentTimeMillis();
            } else { // window passed, update reference to shifted position
                ProferenceLog.debug("Window passed; resetting lastWindowEnd current windowEnd (see above)");
                lastWindowEnd = windowEnd;
            }
            
        } else if (currentMillis < windowStart) {
            ProferenceLog.debug("Window not yet arrived");
        } else {
            ProferenceLog.debug("In window");
            // Both bounds are inclusive, and lastWindowEnd is not moved while the time is inside
            // the window.
            return true;
        }
        // False both before the window and on the call that moves the window forward; the shifted
        // window is only tested on the next call.
        return false;
    }

    @Override
    public final boolean matchesTime(final long millis) {
        // Only the time of day is compared, so an instant on any day can match if its clock
        // reading is close to the window's start or end.
        int currentHhMm = minuteOfDay(millis);
        final long windowStart = lastWindowEnd + intervalMins * 60 * 1000;
        final long windowEnd = lastWindowEnd + intervalMins * 60 * 1000 + stayOnMins * 60 * 1000;
        boolean startMatch = isWithinOneMinute(currentHhMm, minuteOfDay(windowStart));
        boolean endMatch = isWithinOneMinute(currentHhMm, minuteOfDay(windowEnd));
        return startMatch || endMatch;
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.periodic_desc, intervalMins, stayOnMins);
    }

    public final int getIntervalMins() {
        return intervalMins;
    }

    public final void setIntervalMins(final short intervalMins) {
        this.intervalMins = intervalMins;
    }

    public final int getStayOnMins() {
        return stayOnMins;
    }

    public final void setStayOnMins(final short stayOnMins) {
        this.stayOnMins = stayOnMins;
    }

    public static RuleOption getConfigurator() {
        return new PeriodicConditionEditor();
    }

    @Override
    public String toString() {
        return "PeriodicCondition [intervalMins=" + intervalMins + ", stayOnForMins=" + stayOnMins + ", lastWindowEnd=" + lastWindowEnd + "]";
    }
}
