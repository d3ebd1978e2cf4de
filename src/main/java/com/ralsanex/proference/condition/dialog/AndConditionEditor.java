/*
 * Handles the AND option. Choosing it reports a new AND to the host at once. Editing an existing
 * AND stashes that AND and its rule in the application object, then launches
 * ComplexConditionEditorActivity with the rule name and the AND's id. When the activity returns,
 * handleResult resets the host. The host field is set by applyToItem, handleDialogAction or
 * applyLogEntry, and one of them must run before handleResult, which calls reset on it.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ComplexConditionEditorActivity;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

public final class AndConditionEditor implements RuleOption {	

	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	private ActionHandler host;

	/**
	 * The AND being edited, set only by applyToItem.
	 */
	private AND condition;
	
	///////////////////////////////////////////////////////////
	// get info about this option
	///////////////////////////////////////////////////////////
	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.and_title);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final int getIconId() {
		return R.drawable.ampersand;
	}
	
	@Override
	public final Drawable loadIcon(Context context) {
		return null;
	}
	
	@Override
	public final Class getConfigClass() {
		return AND.class;
	}
	
	///////////////////////////////////////////////////////////
	// trigger the configurator this is for!
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToRule(final ActionHandler theHost,Context context,Rule rule) {
		//we've chosen our type of condition - apply it to the rule
		final AND and=new AND();
		// No dialog or activity is involved for a new AND; it is reported just as constructed.
		theHost.report(and);
	}
		
	
	@Override
	public final void applyToItem(final ActionHandler theHost,final Context context,
			Object originalItem,final Rule rule) {
		host=theHost;
		//originalItem is the AND being edited
		condition=(AND)originalItem;

		// we need to store the original item thing to be configured
		// so we can retrieve it later also store the rule
		ProferenceApplication.getInstance().putEntry(condition);
		ProferenceApplication.getInstance().setRule(rule);

		Intent intent=new Intent(null,null,context,ComplexConditionEditorActivity.class);
		intent.putExtra("ruleName",rule.getName());
		// The id is passed so the activity can match its work to the AND stashed above.
		intent.putExtra("id",condition.getId());//id must match the AND item we're using
		// Request code 0 is used, and the configurator is the one the registry maps to this AND.
		theHost.launch(intent,0,ConfiguratorRegistry.configuratorOf(condition));	
	}
	///////////////////////////////////////////////////////////
	// dialogs
	///////////////////////////////////////////////////////////
	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		// AND has no dialogs, so any dialog id is refused; the exception message is the id, for
		// example "3".
		throw new IllegalArgumentException(""+dialogId);
	}

	@Override
	public final void handleDialogAction(int dialogId,ActionHandler theHost, Dialog dialog, Context context,Rule rule) {
		// Only records the host; no dialog is used.
		host=theHost;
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
		ProferenceLog.debug("AND editing complete");
		// The host is reset whatever the result code, so a cancelled edit ends the same way as a
		// finished one.
		host.reset();
	}

	@Override
	public final boolean isEnabled() {
		return true;
	}
}
