package com.ralsanex.proference.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;

/**
 * An option that can be added to a rule from the rule editor.
 */
public interface RuleOption extends ConfigurableIcon
{
	/**
	 * Adds this option to the rule.
	 */
	public void applyToRule(ActionHandler host, Context context, Rule rule);
	
	/**
	 * Applies the option to an existing item of the rule, for example when it is tapped.
	 */
	public void applyToItem(ActionHandler host, Context context, Object item, 
							Rule rule);

	public void applyLogEntry(ActionHandler host);
	
	/**
	 * Create a dialog box to request input
	 * @param reqCode the request code
	 * @param context the context that hosts the requested dialog
	 * @return the dialog, or null if there is none
	 */
	public Dialog createDialog(int reqCode, Context context);
	
	/**
	 * Handle the result of a request
	 * @param reqCode the request code.
	 * @param resultCode the result code.
	 * @param data the intent containing the result data.
	 * @param context the context that made the request
	 * @throws SettingException if an error occurs
	 */
	public void handleResult(int reqCode, int resultCode, Intent data, 
							 Context context) throws SettingException;
	
	/**
	 * Handle a user action with a dialog
	 */
	public void handleDialogAction(int action, ActionHandler host, Dialog dialog, 
									   Context context, Rule rule);
	
	/**
	 * Returns the configuration class for this option, or null if it has none.
	 */
	public Class getConfigClass();
	
	/**
	 * @return true if this option is enabled
	 */
	public boolean isEnabled();
}
