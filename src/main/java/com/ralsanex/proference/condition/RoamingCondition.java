/*
 * Matches whenever the device state reports roaming. The text comes from the roaming string
 * resource and the icon from the roaming drawable. matchesTime always returns false, so this
 * condition takes part only in state checks and never in time matching.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

public class RoamingCondition extends BaseCondition {

    public RoamingCondition() {
        super(R.drawable.roaming);
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.roaming);
    }

    @Override
    public final boolean accept(final DeviceState state) {
        return state.isRoaming();
    }

    @Override
    public String toString() {
        return "Roaming condition";
    }

    public static final RuleOption getConfigurator() {
        return new RoamingConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
