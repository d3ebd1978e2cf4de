/*
 * Matches when the power source reported by the device state equals the configured plug type, with
 * NONE describing battery operation. accept stores its latest result for toString. describe picks
 * one string resource for each supported power source. The condition never matches by time.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.PluggedInConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.PowerSource;
import com.ralsanex.proference.ui.RuleOption;

/**
 * This condition can check if the device is actually plugged into direct power or not. The condition
 * itself does not depend on |android.intent.action.ACTION_POWER_CONNECTED|, but on DeviceState.
 */
public class PluggedInCondition extends BaseCondition {

    private PowerSource plugType;
    /**
     * Result of the most recent accept call, used only by toString and false before the first
     * check; marked transient, so default Java serialization leaves it out.
     */
    private transient boolean satisfied;

    public PluggedInCondition() {
        super(R.drawable.electricity);
    }

    public PluggedInCondition(final PowerSource plugType) {
        super(R.drawable.electricity);
        this.plugType = plugType;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // Compared by identity, which is sound for enum constants; with a null plugType this holds
        // only when the state also reports null.
        satisfied = state.getPlugged() == plugType; 
        ProferenceLog.info("Condition check: " + satisfied);
        return satisfied;
    }

    @Override
    public String toString() {
        return "PluggedInCondition [satisfied @ last check:" + satisfied + "]";
    }

    @Override
    public final CharSequence describe(final Context context) {
        final int resource;
        // Switching on a null plugType throws NullPointerException, and a constant without a case
        // here reaches the default branch and throws IllegalArgumentException.
        switch (plugType) {
        case NONE:
            resource = R.string.plugged_in_battery;
            break;
        case USB:
            resource = R.string.plugged_in_usb;
            break;
        case AC:
            resource = R.string.plugged_in_ac;
            break;
        default:
            throw new IllegalArgumentException("" + plugType);
        }
        return context.getString(resource);
    }

    public static RuleOption getConfigurator() {
        return new PluggedInConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
    
    public final PowerSource getPlugType() {
        return plugType;
    }
}
