package com.ralsanex.proference.condition.dialog;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionRegistry;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;
import com.ralsanex.proference.ui.TimeRangeConfiguratorActivity;

/**
 * Time range condition, picked on TimeRangeConfiguratorActivity, which hands the new condition
 * over through ConditionRegistry.
 */
public final class TimeConditionEditor extends SettingConfigurator {

	/**
	 * Taken once when the class loads, so every instance of this editor shares one type id.
	 */
	private static final int typeId=ConfiguratorRegistry.nextId();

	public TimeConditionEditor() {
		super(typeId,TimeCondition.class);
	}

	@Override
	public final int getIconId() {
		return R.drawable.clock;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.time_title);
	}

	@Override
	public final void applyToRule(ActionHandler theHost,Context context,Rule rule) {
		// Kept because the result comes back later through handleResult, which reports through
		// host.
		host=theHost;
		// This configurator is passed as the receiver of the activity's result, under requestCode.
		theHost.launch(new Intent(context,TimeRangeConfiguratorActivity.class),requestCode,this);
	}

	@Override
	public final void handleResult(int requestCode, int resultCode, Intent data,Context context) {
		// The activity finishes without a result code, so only the registry tells if a range was
		// saved.
		Condition condition=ConditionRegistry.instance.take();
		// Nothing is reported when the registry holds no condition.
		if (condition!=null) {
			host.report(condition);
		}
	}
}
