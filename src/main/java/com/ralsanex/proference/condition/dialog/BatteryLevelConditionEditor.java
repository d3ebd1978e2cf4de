/*
 * Offers a fixed list of battery percentages in an item dialog and reports a new
 * BatteryLevelCondition as soon as a row is tapped, with no OK button. The row labels use the same
 * text as the condition's own description, so each row reads like the finished condition.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Picks the battery percentage at or below which the condition holds.
 */
public final class BatteryLevelConditionEditor extends SettingConfigurator implements DialogInterface.OnClickListener {

	private static final int typeId=ConfiguratorRegistry.nextId();

	/**
	 * The dialog rows follow this order, so a tapped position indexes straight back into it.
	 */
	private static final int[] PERCENTS={5,10,15,20,25,30,40,50,75};

	public BatteryLevelConditionEditor() {
		super(typeId,BatteryLevelCondition.class);
	}

	@Override
	public final int getIconId() {
		return R.drawable.electricity;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.battery_level_title);
	}

	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		String[] labels=new String[PERCENTS.length];
		for (int i=0;i<PERCENTS.length;i++) {
			labels[i]=context.getString(R.string.battery_level_cond_desc,PERCENTS[i]);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.battery_level_title));
		builder.setItems(labels, this);
		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the row position: tapping the fourth row gives which 3 and a condition at 20
		// percent.
		host.report(new BatteryLevelCondition(PERCENTS[which]));
	}
}
