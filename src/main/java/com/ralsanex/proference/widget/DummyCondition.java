/*
 * Condition that holds while the DeviceState flag numbered value equals expected; for example,
 * value 2 with expected true matches only while getFlag(2) is true. Its description and toString
 * show the flag and the expected value. getConfigurator() returns the DummyConditionEditor that
 * creates instances.
 */
package com.ralsanex.proference.widget;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.BaseCondition;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Test condition (offered with the dev.dummies preference): satisfied while the numbered debug
 * flag of the DeviceState has the expected value.
 */
public class DummyCondition extends BaseCondition {

    private int value;
    private boolean expected;

    /**
     * The no-argument constructor leaves value 0 and expected false until the setters fill them
     * in.
     */
    public DummyCondition() {
        super(R.drawable.default_icon);
    }

    public DummyCondition(int value, boolean expected) {
        super(R.drawable.default_icon);
        this.value = value;
        this.expected = expected;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // The flag is read fresh from the state on every check; nothing is cached.
        return state.getFlag(value) == expected;
    }

    @Override
    public final CharSequence describe(final Context context) {
        // expected is passed as a String, so the format gets the text true or false.
        return context.getString(R.string.dummy_desc, value, String.valueOf(expected));
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(final int value) {
        this.value = value;
    }

    public final boolean isExpected() {
        return expected;
    }

    public final void setExpected(final boolean expected) {
        this.expected = expected;
    }

    @Override
    public String toString() {
        return "DummyCondition [" + value + "=" + expected + "]";
    }

    public static final RuleOption getConfigurator() {
        return new DummyConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
