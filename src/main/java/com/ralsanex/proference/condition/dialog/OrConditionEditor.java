package com.ralsanex.proference.condition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ComplexConditionEditorActivity;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Creates an empty OR when chosen; children are edited in a separate activity, with the OR and
 * rule passed through the application object.
 */
public final class OrConditionEditor implements RuleOption {	

	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	ActionHandler host;

	ActionHandler childHost;
	
	OR condition;
	
	///////////////////////////////////////////////////////////
	// get info about this option
	///////////////////////////////////////////////////////////
	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.or_title);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final int getIconId() {
		return R.drawable.or;
	}
	
	@Override
	public final Drawable loadIcon(Context context) {
		return null;
	}

	@Override
	public final Class getConfigClass() {
		return OR.class;
	}

	///////////////////////////////////////////////////////////
	// trigger the configurator this is for!
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToRule(final ActionHandler theHost,Context context,Rule rule) {
		//we've chosen our type of condition - apply it to the rule
		final OR or=new OR();
		// A new OR is reported empty; children are added later.
		theHost.report(or);
	}
		
	@Override
	public final void applyToItem(final ActionHandler theHost, final Context context,
			Object originalItem,final Rule rule) {
		host=theHost;
		//originalItem is the OR being edited
		condition=(OR)originalItem;

		// we need to store the original item thing to be configured
		// so we can retrieve it later also store the rule
		ProferenceApplication.getInstance().putEntry(condition);
		// Stashed before launch because the activity cannot take these objects in its intent.
		ProferenceApplication.getInstance().setRule(rule);
		
		Intent intent=new Intent(null,null,context,ComplexConditionEditorActivity.class);
		intent.putExtra("ruleName",rule.getName());
		// The activity finds the OR by this id and the rule by name, so both must match what was
		// stashed.
		intent.putExtra("id",condition.getId());//id must match the OR item we're using
		theHost.launch(intent,0,ConfiguratorRegistry.configuratorOf(originalItem));	
	}
		
	///////////////////////////////////////////////////////////
	// dialogs
	///////////////////////////////////////////////////////////
	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		//we do nothing here!
		return null;
	}

	@Override
	public final void handleDialogAction(int dialogId, final ActionHandler theHost,
			Dialog dialog, Context context,Rule rule) {
		host=theHost;
		// childHost exists only after this runs; OrChildHost reads owner.host and owner.condition
		// when used.
		childHost=new OrChildHost(this);
	}
	
	///////////////////////////////////////////////////////////
	// editor complete
	///////////////////////////////////////////////////////////

	@Override
	public final void applyLogEntry(final ActionHandler theHost) {
		host=theHost;
	}

	@Override
	public final void handleResult(int requestCode, int resultCode, Intent data,Context context) {
		ProferenceLog.debug("OR editing complete");
		// The result contents are ignored; returning only resets the host.
		host.reset();
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}
}
