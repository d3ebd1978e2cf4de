/*
 * Matches whenever the device state reports the screen as on. The text comes from the screenon
 * string resource and the icon from the screen drawable. matchesTime always returns false, so this
 * condition takes part only in state checks and never in time matching.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

public class ScreenOnCondition extends BaseCondition {

    public ScreenOnCondition() {
        super(R.drawable.screen);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        return state.isScreenOn();
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.screenon);
    }

    @Override
    public String toString() {
        return "Screen on condition";
    }

    public static final RuleOption getConfigurator() {
        return new ScreenOnConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
