package com.ralsanex.proference.condition.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.Origin;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Edits a condition supplied by an installed plugin by launching the plugin's own editor activity
 * and reading its bundle and blurb back.
 */
public final class PluginConditionEditor  extends SettingConfigurator {
	
	///////////////////////////////////////////////////////////
	// tucked away
	///////////////////////////////////////////////////////////
	private final InstalledPlugin plugin;
	
	///////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////
	public PluginConditionEditor(final InstalledPlugin thePlugin) {
		// No fixed request id; each launch takes a new one from the registry.
		super(-1,PluginCondition.class);
		plugin=thePlugin;
	}

	///////////////////////////////////////////////////////////
	// get info about this option
	///////////////////////////////////////////////////////////
	@Override
	public final CharSequence describe(Context context) {
		return plugin.getName();
	}

	@Override
	public final int getIconId() {
		// Plugin icons come from loadIcon, not from a resource id.
		throw new UnsupportedOperationException();
	}

	@Override
	public final Origin getOrigin() {
		return Origin.FOREIGN;
	}

	@Override
	public final Drawable loadIcon(Context context) {
		if(null!=plugin) return plugin.getIcon();
		else return ProferenceApplication.getInstance().getResources().getDrawable(R.drawable.alert);
	}
	
	///////////////////////////////////////////////////////////
	// invoke the plugin
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToRule(final ActionHandler theHost, Context context,Rule rule) {
		// Stored so handleResult can report or reset on this host.
		host=theHost;
		// A condition stashed by an edit that was cancelled or failed to launch is no longer edited.
		ProferenceApplication.getInstance().setCondition(null);
		ProferenceLog.debug("Pinging the EDITOR Activity for plugin for "+plugin.getExecutorClassName());
		// Launches the plugin's editor explicitly by package and class.
		Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_CONDITION");
		//target the plugin's editor activity
		intent.setComponent(new ComponentName(plugin.getPackageName(),plugin.getEditorClassName()));
		theHost.launch(intent,ConfiguratorRegistry.nextId(),this);
		ProferenceLog.debug("EDIT Activity launched: "+plugin.getPackageName()+"/"+plugin.getEditorClassName());
	}
	
	///////////////////////////////////////////////////////////
	// after we've returned from the plugin
	///////////////////////////////////////////////////////////
	@Override
	public final void handleResult(int requestCode, int resultCode, Intent intent,final Context context) {
		ProferenceLog.info("PLUGIN RESPONDED "+requestCode+"/"+resultCode+": "+intent);
		
		// Anything other than RESULT_OK or RESULT_CANCELED is shown as an error.
		if(resultCode==Activity.RESULT_OK) {
			if(null!=intent && 
				intent.hasExtra("com.twofortyfouram.locale.intent.extra.BUNDLE") ){	
				
				Toast.makeText(context, "Plugin complete", Toast.LENGTH_LONG).show();
						
				// A non-null stashed condition means an existing one is being edited; null means a
				// new one is being created.
				PluginCondition condition=ProferenceApplication.getInstance().getCondition();
				
				//edit the global condition, if we can
				if(null!=condition) {
					condition.setExtras(intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"));
					// The blurb may be absent, giving a null description.
					condition.setDescription(intent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
					
					//clear the stored condition
					ProferenceApplication.getInstance().setCondition(null);
					
					//reset after updating a condition
					host.reset();

				//create a new condition
				} else {
					//use the extras we got back out of the intent to create a new PluginCondition
					final PluginCondition pluginCond=new PluginCondition(plugin,
							intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"),
							intent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));	
					
					//report the new condition
					host.report(pluginCond);
				}				
			} else Toast.makeText(context, "Invalid plugin response", Toast.LENGTH_LONG).show();
		
		} else if(resultCode==Activity.RESULT_CANCELED) {
			ProferenceLog.info("PLUGIN CANCELLED");
			Toast.makeText(context, "Plugin cancelled", Toast.LENGTH_LONG).show();
		} else {	
			Toast.makeText(context, "Bad result code: "+resultCode, Toast.LENGTH_LONG).show();
			ProferenceLog.error("PLUGIN RETURNED BACK RESULT CODE: "+resultCode);
		}
	}

	///////////////////////////////////////////////////////////
	// edit this item
	///////////////////////////////////////////////////////////
	@Override
	public final void applyToItem(final ActionHandler theHost, final Context context, Object originalItem,final Rule rule) {
		host=theHost;
		//short route out if our plugin is no longer installed!!!
		if(null==plugin) {
			// With no plugin nothing is launched and the host is left unchanged.
			Toast.makeText(context, "Plugin no longer installed", Toast.LENGTH_LONG).show();
		
		} else {		
			//set the global condition and start configuring
			//because cannot pass object to activity, we need to stash it somewhere
			//so  we can retrieve it again later
			PluginCondition condition=(PluginCondition)originalItem;
			// Stashed so handleResult can pick it up after the activity returns; it is cleared
			// there once updated, or by the next new condition.
			ProferenceApplication.getInstance().setCondition(condition);
			ProferenceLog.debug("Editing plugin for "+plugin.getExecutorClassName());
			//create intent
			Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_CONDITION");		
			intent.setComponent(new ComponentName(plugin.getPackageName(),plugin.getEditorClassName()));
			//pass the existing settings to the editor
			intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE",condition.getExtras());
			try {
				// The editor class may be missing even with the plugin present; the launch failure
				// is only shown as a toast.
				theHost.launch(intent,ConfiguratorRegistry.nextId(),this);
				ProferenceLog.debug("EDIT Activity launched: "+plugin.getPackageName()+"/"+plugin.getEditorClassName());
			} catch(ActivityNotFoundException e) {
				Toast.makeText(context, "Plugin no longer installed", Toast.LENGTH_LONG).show();
			}
		}
	}
}
