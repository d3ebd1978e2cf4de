/*
 * Runs a third-party plugin's setting through broadcasts. onStateChanged sends the stored
 * configuration bundle to the plugin's executor receiver. onStateEnded sends the bundle to a
 * rollback receiver only when the plugin declares one. The plugin reference can be null; in that
 * case describe, createView, accept, toString and both state methods fall back to placeholder
 * text, an alert icon, a warning or no action. The bundle and blurb come from the plugin's own
 * editor through PluginEditor, which also updates them in place when an existing action is edited.
 */
package com.ralsanex.proference.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.PluginEditor;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.DrawableImageSource;
import com.ralsanex.proference.ui.RuleOption;

import java.util.List;

/**
 * Allows the user to call an action provided by a third party
 * Locale plugin.
 */
public class PluginAction extends ActionBase {

	/**
	 * Null when the action is built without one; every dereference in this class checks for it
	 * first.
	 */
	private InstalledPlugin plugin;
	/**
	 * The plugin's own configuration, sent unchanged under the bundle extra each time the action
	 * fires or rolls back.
	 */
	private Bundle extras;
	/**
	 * Plugin-supplied text that describe shows in place of a generated description.
	 */
	private String blurb;
	
	public PluginAction(InstalledPlugin plugin, Bundle extras, String blurb) {
		// A null bundle or blurb is rejected, though plugin may be null; PluginEditor checks both
		// before it calls this.
		if(extras == null) {
			throw new IllegalArgumentException();
		}
		if(blurb == null) {
			throw new IllegalArgumentException();
		}
		
		this.plugin = plugin;
		this.extras = extras;
		this.blurb = blurb;
	}
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public PluginAction() {}

	@Override
	public final CharSequence describe(Context context) {
		return plugin != null ? this.blurb : "missing plugin";
	}

	@Override
	public final void onStateChanged(DeviceState s, Context context) {
		// The intent is built before the null check; with no plugin it is dropped and nothing is
		// sent.
		Intent i = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING"); // !Assume an action plugin

		if(plugin == null) {
			ProferenceLog.warn("Missing plugin - returning FALSE by default");
		} else {

			// The explicit component means only the plugin's own executor class receives the
			// broadcast.
			ComponentName cn = new ComponentName(
					plugin.getPackageName(), 
					plugin.getExecutorClassName());
	
			i.setComponent(cn);
			i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extras);
	
			ProferenceLog.debug("Firing the ACTION plugin for "+cn);
			context.sendBroadcast(i);
		}
	}

	@Override
	public final void onStateEnded(DeviceState s, Context context) {
		
		if(plugin == null) {
			ProferenceLog.warn("Missing plugin - can't undo");
		} else if(plugin.hasRollbackClassName()) {
			Intent i = new Intent("com.ralsanex.proference.plugin.intent.action.ROLLBACK_ACTION"); 
			ComponentName cn = new ComponentName(
					plugin.getPackageName(), 
					plugin.getRollbackClassName());
	
			i.setComponent(cn);
			i.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", extras);
	
			ProferenceLog.debug("Firing the ROLLBACK ACTION plugin for "+cn);
			context.sendBroadcast(i);
		} else {
			ProferenceLog.debug("No rollback available for "+plugin.getName());
		}
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		View row = inflater.inflate(R.layout.describable_list_row, null);
		
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		if(plugin != null) {
			icon.setImageDrawable(plugin.getIcon());
		} else {
			icon.setImageResource(R.drawable.alert);
		}

		
		TextView text = (TextView) row.findViewById(R.id.desc);
		text.setText(describe(ProferenceApplication.getContext()));
		
		return row;
	}

	@Override
	public final void accept(List results) {
		if(plugin != null) {
			// When the plugin is missing, nothing is added, so the caller's list gets no icon for
			// this action.
			results.add(new DrawableImageSource(plugin.getIcon()));
		}
	}

	/**
	 * Not static: the editor opened for this action is the one of its own plugin, which may be null.
	 */
	public final RuleOption getConfigurator() {
		return new PluginEditor(plugin);
	}

	public final InstalledPlugin getPlugin() {
		return plugin;
	}

	public final void setExtras(Bundle extras) {
		// PluginEditor.handleResult calls this with the new bundle when an edit of an existing
		// action completes.
		this.extras = extras;
	}

	public final Bundle getExtras() {
		return extras;
	}

	@Override
	public String toString() {
		return (plugin != null) 
			? "Plugin action: "+plugin 
			: "Plugin action (missing plugin)";
	}

	public final void setPlugin(InstalledPlugin plugin) {
		this.plugin = plugin;
	}

	public final void setBlurb(String blurb) {
		this.blurb = blurb;
	}

	public final String getBlurb() {
		return blurb;
	}
	
	
	
	
}
