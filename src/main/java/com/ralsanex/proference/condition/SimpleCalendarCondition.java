/*
 * Matches when any calendar event text in the device state contains the configured term, ignoring
 * case. The term comes from the constructor or setTerm and must be set before accept runs.
 * describe inserts it into the cal_desc string, and time never matches.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.SimpleCalendarConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Simple calendar condition that does a case-insensitive plain-text matching between an event in
 * the device-wide calendar and the one configured by the user.
 */
public class SimpleCalendarCondition extends BaseCondition {
    private String term;

    public SimpleCalendarCondition(String term) {
        super(R.drawable.calendar_match);
        this.term = term;
    }

    public SimpleCalendarCondition() {
        super(R.drawable.calendar_match);
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.cal_desc, term);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // The no-argument constructor leaves term null, so a condition checked before setTerm
        // fails here.
        if (term == null) {
            throw new IllegalStateException();
        }
        final String[] calendarEvents = state.getCalendarEvents();
        boolean satisfied = false;
        // Example: term "Gym" matches the event "Evening gym session" because both sides are
        // lowercased; an empty event array gives false.
        for (String event : calendarEvents) {
            // A null entry aborts the whole check instead of being skipped.
            if (event == null) {
                throw new IllegalArgumentException();
            }
            // Both sides are lowercased with the default locale, and the first hit ends the loop.
            if (event.toLowerCase().contains(term.toLowerCase())) {
                satisfied = true;
                break;
            }
        }
        return satisfied;
    }

    public final String getTerm() {
        return term;
    }

    public final void setTerm(String term) {
        this.term = term;
    }

    public static RuleOption getConfigurator() {
        return new SimpleCalendarConditionEditor();
    }

    @Override
    public String toString() {
        return "SimpleCalendarCondition[term:'" + term + "']";
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
