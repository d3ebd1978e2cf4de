/*
 * Builds NOT conditions by letting the user pick a child condition and wrapping it. applyToRule
 * asks the host to show a chooser under requestCode. handleDialogAction fills that dialog's list
 * from the registry and gives clicks to NotItemClickListener, which applies the chosen option to
 * childHost. NotChildHost then wraps whatever child is reported in a NOT. When an existing NOT is
 * edited, applyToItem sends its child to the child's own configurator with childHost. Activity
 * results come back through handleResult and go to the child configurator stored under
 * childRequestCode.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.DescribableListAdapter;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class NotConditionEditor implements RuleOption {	
	
	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	public static final int requestCode=ConfiguratorRegistry.nextId();

	/**
	 * Per instance: the registry slot where childHost stores the child's configurator before it
	 * launches an activity.
	 */
	final int childRequestCode=ConfiguratorRegistry.nextId();

	/**
	 * Built in the constructor around this editor, so every child call passes back through it.
	 */
	final ActionHandler childHost;

	/**
	 * Set by applyToRule, applyLogEntry and applyToItem; NotChildHost sends its calls on through
	 * this field.
	 */
	protected ActionHandler host;
	
	///////////////////////////////////////////////////////////
	// get info about this option
	///////////////////////////////////////////////////////////
	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.not_title);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final int getIconId() {
		return R.drawable.not;
	}
	
	@Override
	public final Drawable loadIcon(Context context) {
		return null;
	}

	@Override
	public final Class getConfigClass() {
		return NOT.class;
	}
	
	///////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////
	public NotConditionEditor() {
		childHost=new NotChildHost(this);
	}
	
	///////////////////////////////////////////////////////////
	// ask the host to show the child condition chooser
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToRule(final ActionHandler theHost,Context context,Rule rule) {
		host=theHost;
		// Only asks for the chooser; the list is filled later, in handleDialogAction.
		theHost.select(requestCode,this);
	}
		
	
	///////////////////////////////////////////////////////////
	// dialogs
	///////////////////////////////////////////////////////////
	@Override
	public final Dialog createDialog(int dialogId, final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.not_help));
		// Giving the builder an adapter makes the dialog show a list view; handleDialogAction puts
		// the real adapter on that list view.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,R.array.dummyValues);
		builder.setAdapter(adapter,null);
		return builder.create();
	}
	
	@Override
	public final void handleDialogAction(final int dialogId, final ActionHandler theHost, final Dialog dialog, 
			final Context context,final Rule rule) {
		
		final AlertDialog ald=(AlertDialog)dialog;
		// The dev.dummies preference, false when unset, is passed on to the registry lookup.
		final boolean showDummies=PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dev.dummies",false);
		
		//which conditions CAN WE USE?
		//our children
		final List choices=ConfiguratorRegistry.conditionsFor(theHost,
				new LinkedList(Arrays.asList(new ConditionContainer[]{new NOT(),new OR()})),showDummies); 
		final DescribableListAdapter listAdapter = new DescribableListAdapter(context,choices);
		ald.getListView().setAdapter(listAdapter);
		// The listener gets the same choices list as the adapter, so a clicked position names the
		// matching option.
		ald.getListView().setOnItemClickListener(new NotItemClickListener(this,
				choices,context,rule,ald));
	}

	
	///////////////////////////////////////////////////////////
	// editor complete
	///////////////////////////////////////////////////////////

	@Override
	public final void applyLogEntry(final ActionHandler theHost) {
		host=theHost;
	}
	
	@Override
	public final void handleResult(final int requestCode, final int resultCode, 
			final Intent data,final Context context) throws SettingException {
		// The child configurator must already be stored under childRequestCode by
		// NotChildHost.launch; otherwise the lookup result is used as it is.
		RuleOption option=ConfiguratorRegistry.getConfigurator(childRequestCode);
		// The child gets childHost, so a condition it reports is wrapped in a NOT before it
		// reaches the host.
		option.applyLogEntry(childHost);	
		option.handleResult(requestCode,resultCode,data,context);	
	}

	///////////////////////////////////////////////////////////
	// completion
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToItem(final ActionHandler theHost, final Context context, Object originalItem,final Rule rule) {
		host=theHost;
		// Throws ClassCastException if the item is not a NOT. The NOT has no settings of its own,
		// so its child is edited directly.
		NOT not=(NOT)originalItem;
		ConfiguratorRegistry.configuratorOf(not
				.getCondition()).applyToItem(childHost,context,not.getCondition(),rule);
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}
}
