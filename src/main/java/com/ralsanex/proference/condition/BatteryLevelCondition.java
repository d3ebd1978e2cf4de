package com.ralsanex.proference.condition;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.dialog.BatteryLevelConditionEditor;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Satisfied while the battery level is at or below the configured percentage.
 */
public class BatteryLevelCondition extends BaseCondition {

    private int percent;

    public BatteryLevelCondition() {
        super(R.drawable.electricity);
    }

    public BatteryLevelCondition(int percent) {
        super(R.drawable.electricity);
        this.percent = percent;
    }

    @Override
    public final boolean accept(final DeviceState state) {
        // The level is -1 until the first battery broadcast has been applied.
        final int level = state.getBatteryLevel();
        return level >= 0 && level <= percent;
    }

    @Override
    public final CharSequence describe(final Context context) {
        return context.getString(R.string.battery_level_cond_desc, percent);
    }

    public final int getPercent() {
        return percent;
    }

    public final void setPercent(final int percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "BatteryLevelCondition [" + percent + "%]";
    }

    public static final RuleOption getConfigurator() {
        return new BatteryLevelConditionEditor();
    }

    @Override
    public final boolean matchesTime(long millis) {
        //Don't care about time with this one.
        return false;
    }
}
