/*
 * Offers the roaming condition as a local option in the rule editor. Choosing it reports a new
 * RoamingCondition straight to the host, with no dialog, activity result or item editing. The
 * other callbacks do nothing or return null, and the class keeps no fields, so nothing carries
 * over between calls.
 */
package com.ralsanex.proference.condition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

final class RoamingConditionEditor implements RuleOption {	
	
	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.roaming_title);
	}

	@Override
	public final Origin getOrigin() {
		return Origin.LOCAL;
	}

	@Override
	public final int getIconId() {
		return R.drawable.roaming;
	}
	
	@Override
	public final Drawable loadIcon(Context context) {
		// No drawable is built here; the icon is named only by the resource id from getIconId.
		return null;
	}

	@Override
	public final Class getConfigClass() {
		return RoamingCondition.class;
	}
	
	@Override
	public final void applyToRule(final ActionHandler host,Context context,Rule rule) {
		//we've chosen our type of condition - apply it to the rule
		final RoamingCondition roaming=new RoamingCondition();
		// The condition takes no settings, so it is reported at once; the context and rule are not
		// read.
		host.report(roaming);
	}

	@Override
	public final void applyToItem(final ActionHandler actionHandler,Context context,Object originalItem,Rule rule) {}

	@Override
	public final void applyLogEntry(final ActionHandler actionHandler) {}

	@Override
	public final void handleResult(int requestCode, int resultCode, Intent data,Context context) {}

	@Override
	public final Dialog createDialog(int dialogId, Context context) {
		// No dialog is ever needed, so every dialog id gives null.
		return null;
	}

	@Override
	public final void handleDialogAction(int dialogId, ActionHandler actionHandler, Dialog dialog, Context context,Rule rule) {}

	@Override
	public final boolean isEnabled() {
		return true;
	}
    
}
