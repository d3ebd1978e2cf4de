/*
 * Opens a third-party plugin's own edit activity and turns its reply into a PluginAction.
 * applyToRule starts a new action after clearing the application-wide pending action. applyToItem
 * stores the existing action as pending and sends its current bundle. handleResult uses that
 * pending action to tell the two cases apart: if one is set, it is updated in place and cleared;
 * if not, a new action for this editor's plugin is applied to the host.
 */
package com.ralsanex.proference.action.editor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.PluginAction;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Configurator for invoking a Locale plugin's editor.
 */
public final class PluginEditor extends SettingConfigurator {
	
	/**
	 * Null when the plugin is missing; applyToItem, loadIcon and describe check for this.
	 */
	private final InstalledPlugin plugin;
	
	public PluginEditor(InstalledPlugin plugin) {
		super(-1, PluginCondition.class);
		this.plugin = plugin;
	}

	@Override
	public final int getIconId() {
		// Callers get this editor's icon from loadIcon instead.
		throw new UnsupportedOperationException();
	}

	@Override
	public final void handleResult(
			int reqCode, 
			int resCode, 
			Intent intent, 
			Context ctx) {
		
		ProferenceLog.info("PLUGIN RESPONDED "+reqCode+"/"+resCode+": "+intent);
		
		if(resCode == Activity.RESULT_OK) {
			PluginAction pa;
			
			// Valid result - check data
			if(intent != null && 
				intent.hasExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")) {
				
				Bundle configBundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
				String blurb = intent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB");
				pa = ProferenceApplication.getInstance().getAction();
				// PluginAction's constructor rejects a null bundle or blurb, so both are checked
				// here before one is built.
				if(configBundle == null || blurb == null) {
					ProferenceLog.error("Invalid plugin response; missing "+
							(configBundle == null ? "bundle" : "blurb"));
					Toast.makeText(ctx, "Invalid plugin response", Toast.LENGTH_LONG).show();
				} else {
					
					if(pa != null) {
						// editing
						pa.setExtras(configBundle);
						pa.setBlurb(blurb);
						// Cleared so that a later result is not taken for an edit of this action.
						ProferenceApplication.getInstance().setAction(null);
						// The action was changed in place, so the host is reset instead of being
						// given a new action.
						host.reset();
						
						Toast.makeText(ctx, "Plugin edited", Toast.LENGTH_LONG).show();
					} else {
						// No pending action means the editor was opened through applyToRule, so a
						// fresh action is built for this editor's plugin.
						pa = new PluginAction(plugin, configBundle, blurb);
	
						host.apply(pa);
	
						Toast.makeText(ctx, "Plugin complete", Toast.LENGTH_LONG).show();
					}
				}				
			} else {
				// Covers a reply with no intent or no bundle extra.
				Toast.makeText(ctx, "Invalid plugin response", Toast.LENGTH_LONG).show();
			}
		} else {
			// A cancel or other code leaves any pending action set; applyToRule clears it before
			// a new plugin action is made.
			if(resCode == Activity.RESULT_CANCELED) {
				ProferenceLog.info("PLUGIN CANCELLED");
				Toast.makeText(ctx, "Plugin cancelled", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ctx, "Bad result code: "+resCode, Toast.LENGTH_LONG).show();
				ProferenceLog.warn("PLUGIN RETURNED BACK RESULT CODE: "+resCode);
			}
		}
	}
	

	@Override
	public final void applyToRule(
			ActionHandler host,
			Context ctx, 
			Rule rule) {
		
		// Activate the editor for the plugin, with no pending action from an unfinished edit
		ProferenceApplication.getInstance().setAction(null);
		ProferenceLog.debug("Pinging the EDITOR Activity for plugin for "+plugin.getExecutorClassName());
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
		
		ComponentName cn = 
				new ComponentName(
						plugin.getPackageName(), 
						plugin.getEditorClassName());
		
		intent.setComponent(cn);
		// Each launch takes a fresh id from the registry.
		host.launch(intent, ConfiguratorRegistry.nextId(), 
		 	this);
		
		ProferenceLog.debug("EDIT Activity launched: "+plugin.getPackageName()+"/"+plugin.getEditorClassName());
	}

	// Editing plugin
	@Override
	public final void applyToItem(ActionHandler host, Context ctx, Object item, Rule r) {
		
		if(plugin == null) {
			Toast.makeText(ctx, "Plugin no longer installed", Toast.LENGTH_LONG).show();
		} else {
			// The item must be a PluginAction; any other type throws ClassCastException here.
			PluginAction pa = (PluginAction) item;

			// Marks this action as the one being edited, which handleResult reads so it updates
			// the action rather than creating a new one.
			ProferenceApplication.getInstance().setAction(pa);
			
			ProferenceLog.debug("Editing plugin for "+plugin.getExecutorClassName());
			Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING");
			
			ComponentName cn = 
					new ComponentName(
							plugin.getPackageName(), 
							plugin.getEditorClassName());
			
			intent.setComponent(cn);
			// Sends the current configuration so the plugin's editor opens with the saved
			// settings.
			intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", pa.getExtras());
			try {
				// The catch below handles an editor activity that no longer exists; on that path
				// the pending action stays set until applyToRule clears it.
				host.launch(intent, ConfiguratorRegistry.nextId(), 
				 	this);
				ProferenceLog.debug("EDIT Activity launched: "+plugin.getPackageName()+"/"+plugin.getEditorClassName());
			} catch(ActivityNotFoundException e) {
				// Plugin uninstalled since configured
				Toast.makeText(ctx, "Plugin no longer installed", Toast.LENGTH_LONG).show();
			}
		}
	}

	
	
	@Override
	public final Origin getOrigin() {
		return Origin.FOREIGN;
	}
	
	@Override
	public final Drawable loadIcon(Context ctx) {
		// Falls back to the app's alert icon when the plugin is missing.
		return 
			this.plugin != null 
			? this.plugin.getIcon()
			: ctx.getResources().getDrawable(R.drawable.alert);
	}

	@Override
	public final CharSequence describe(Context ctx) {
		return this.plugin != null ? this.plugin.getName() : "missing plugin";
	}
}
