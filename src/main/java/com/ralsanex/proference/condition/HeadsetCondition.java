/*
 * Checks whether the headset, its microphone, or both are plugged in, against the configured
 * flags. Each flag is a nullable Boolean: null skips that test, and a value must equal the state's
 * reading.
 */
package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.HeadsetConditionType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied when the headset (or headset microphone) is plugged in or not, as configured. Only one
 * of the two flags is set; the other is null and not tested.
 */
public class HeadsetCondition extends BaseCondition {

    /**
     * Null means this input is not tested, as accept shows.
     */
    private Boolean headset;
    private Boolean mic;

    public HeadsetCondition() {
        super(R.drawable.headset);
    }

    public HeadsetCondition(Boolean headset, Boolean mic) {
        super(R.drawable.headset);
        this.headset = headset;
        this.mic = mic;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // With both flags null the condition accepts any state. With headset TRUE and mic null it
        // accepts only while isHeadset is true.
        return (headset == null || headset.booleanValue() == state.isHeadset())
                && (mic == null || mic.booleanValue() == state.isMic());
    }

    @Override
    public final CharSequence describe(final Context context) {
        // headset takes precedence when it is set. The mic flag is read only when headset is null,
        // and the same test picks between the ears and microphone labels.
        final boolean connected = headset != null ? headset.booleanValue() : mic.booleanValue();
        return context.getString(headset != null ? R.string.headset_ears : R.string.headset_mic) + ": "
                + context.getString(connected ? R.string.headset_connected : R.string.headset_not_connected);
    }

    public final Boolean getHeadset() {
        return headset;
    }

    public final void setHeadset(final Boolean headset) {
        this.headset = headset;
    }

    public final Boolean getMic() {
        return mic;
    }

    public final void setMic(final Boolean mic) {
        this.mic = mic;
    }

    @Override
    public String toString() {
        return "HeadsetCondition [headset: " + headset + " mic: " + mic + "]";
    }

    public static final RuleOption getConfigurator() {
        return new HeadsetConditionType();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
