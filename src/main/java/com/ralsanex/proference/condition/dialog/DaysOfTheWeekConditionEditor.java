/*
 * Shows the seven weekdays as check boxes with full localized names, Monday first; OK builds a
 * DaysOfTheWeekCondition from the boxes and reports it to the host. The list position of each day
 * is fixed by the array passed to the builder, and onClick reads the positions back in that same
 * order.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.DaysOfTheWeekCondition;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Seven check boxes, Monday first; OK reports the checked days.
 */
public final class DaysOfTheWeekConditionEditor extends SettingConfigurator implements DialogInterface.OnClickListener {

	private static final int typeId=ConfiguratorRegistry.nextId();

	public DaysOfTheWeekConditionEditor() {
		super(typeId,DaysOfTheWeekCondition.class);
	}

	@Override
	public final int getIconId() {
		return R.drawable.clock;
	}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.days_title);
	}

	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		// getWeekdays is indexed by the Calendar day constants, with nothing at index 0, so each
		// name is looked up by its constant.
		String[] names=new DateFormatSymbols().getWeekdays();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.days_title));
		// All boxes start unchecked, and the null listener leaves the check state to the list view
		// alone.
		builder.setMultiChoiceItems(new String[] {
				names[Calendar.MONDAY], names[Calendar.TUESDAY], names[Calendar.WEDNESDAY], names[Calendar.THURSDAY],
				names[Calendar.FRIDAY], names[Calendar.SATURDAY], names[Calendar.SUNDAY]
		}, new boolean[7], null);
		builder.setPositiveButton(context.getString(R.string.ok), this);
		return builder.create();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The list keeps the check marks itself.
		ListView days=((AlertDialog)dialog).getListView();
		DaysOfTheWeekCondition condition=new DaysOfTheWeekCondition();
		// Position 0 is Monday and 6 is Sunday, matching the order of the names above; reordering
		// one without the other would mix up the days.
		condition.setMonday(days.isItemChecked(0));
		condition.setTuesday(days.isItemChecked(1));
		condition.setWednesday(days.isItemChecked(2));
		condition.setThursday(days.isItemChecked(3));
		condition.setFriday(days.isItemChecked(4));
		condition.setSaturday(days.isItemChecked(5));
		condition.setSunday(days.isItemChecked(6));
		host.report(condition);
	}
}
