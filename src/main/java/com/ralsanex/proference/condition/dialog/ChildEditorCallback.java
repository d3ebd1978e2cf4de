/*
 * Wraps the configurator of a composite's child and forwards every call to it. Each call that
 * carries a host has that host replaced by the child host given at construction. Description,
 * icon, origin, dialog creation, config class and enabled state pass through unchanged.
 */
package com.ralsanex.proference.condition.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.RuleOption;

/**
 * Wraps the configurator of a composite's child so that, whichever host calls it, the child
 * always works against the composite's child host.
 */
final class ChildEditorCallback implements RuleOption {

	/**
	 * The wrapped configurator; every call ends up here.
	 */
	private final RuleOption delegate;

	/**
	 * Replaces the host argument on each forwarded call; the host passed in by the caller is
	 * ignored.
	 */
	private final ActionHandler childHost;

	ChildEditorCallback(RuleOption theDelegate, ActionHandler theChildHost) {
		delegate=theDelegate;
		childHost=theChildHost;
	}

	@Override
	public final CharSequence describe(Context context) {
		return delegate.describe(context);
	}

	@Override
	public final int getIconId() {
		return delegate.getIconId();
	}

	@Override
	public final Drawable loadIcon(Context context) {
		return delegate.loadIcon(context);
	}

	@Override
	public final Origin getOrigin() {
		return delegate.getOrigin();
	}

	@Override
	public final void applyToRule(ActionHandler host, Context context, Rule rule) {
		delegate.applyToRule(childHost,context,rule);
	}

	@Override
	public final void applyToItem(ActionHandler host, Context context, Object item, Rule rule) {
		delegate.applyToItem(childHost,context,item,rule);
	}

	@Override
	public final void applyLogEntry(ActionHandler host) {
		delegate.applyLogEntry(childHost);
	}

	@Override
	public final Dialog createDialog(int reqCode, Context context) {
		return delegate.createDialog(reqCode,context);
	}

	@Override
	public final void handleResult(int reqCode, int resultCode, Intent data, Context context) throws SettingException {
		// handleResult carries no host, so the delegate is first called through applyLogEntry with
		// the child host and only then given the result; the two calls happen in that order.
		delegate.applyLogEntry(childHost);
		delegate.handleResult(reqCode,resultCode,data,context);
	}

	@Override
	public final void handleDialogAction(int action, ActionHandler host, Dialog dialog, Context context, Rule rule) {
		delegate.handleDialogAction(action,childHost,dialog,context,rule);
	}

	@Override
	public final Class getConfigClass() {
		return delegate.getConfigClass();
	}

	@Override
	public final boolean isEnabled() {
		return delegate.isEnabled();
	}
}
