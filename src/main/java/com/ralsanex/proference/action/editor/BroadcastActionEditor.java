/*
 * Builds the dialog that configures a BroadcastAction. It has an action field with package-name
 * autocomplete, a list of key/value extras filled by ExtraAddListener, and start and end
 * checkboxes that BroadcastOkListener reads when OK is pressed. Those listeners and the filter
 * classes reach back into this editor's package-private fields. createDialog must therefore run
 * before handleDialogAction, which uses the adapter and the text field that createDialog creates.
 * Each time the dialog is shown, handleDialogAction empties the extras and reloads the installed
 * package names for suggestions.
 */
package com.ralsanex.proference.action.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.persistence.NameValue;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class BroadcastActionEditor extends SettingConfigurator {
	
	/**
	 * One id for all instances, taken from the registry once when the class loads.
	 */
	private static final int dialogId = ConfiguratorRegistry.nextId();
	
	public BroadcastActionEditor() {
		super(dialogId, BroadcastAction.class);
	}
	
	ArrayAdapter<NameValue> extrasAdapter;
	AutoCompleteTextView actionTxt;
	
	
	@Override
	public final Dialog createDialog(int dialogId, final Context ctx) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(ctx.getString(R.string.broadcast_action_title));

		// Replaced with each new dialog, so extras never carry over between created dialogs.
		extrasAdapter = new ArrayAdapter<NameValue>(
				ctx, 
				android.R.layout.simple_list_item_1);
		
		final View v = 
				LayoutInflater.from(ctx)
				.inflate(R.layout.broadcast_action_config, null, false);
		
		ListView extrasList = (ListView) v.findViewById(R.id.extraList);
		extrasList.setAdapter(extrasAdapter);
		
		actionTxt = (AutoCompleteTextView) v.findViewById(R.id.actionTxt);
		final EditText extraKeyTxt = (EditText) v.findViewById(R.id.extraKeyTxt);
		final EditText extraValueTxt = (EditText) v.findViewById(R.id.extraValueTxt);

		final CheckBox onStartChk = (CheckBox) v.findViewById(R.id.onStartChk);
		final CheckBox onEndChk = (CheckBox) v.findViewById(R.id.onEndChk);
		
		Button addButton = (Button) v.findViewById(R.id.addExtraBtn);
		addButton.setOnClickListener(new ExtraAddListener(this, extraKeyTxt, extraValueTxt, ctx));
		
		builder.setView(v);
		
		builder.setPositiveButton(ctx.getString(R.string.ok), 
				new BroadcastOkListener(this, onStartChk, onEndChk));

		return builder.create();
	}
	

	/**
	 * Bound to the looper of the thread that constructs the editor, so suggestion updates from
	 * PackageNameFilter are posted back to that thread.
	 */
	final Handler handler = new Handler();
	
	@Override
	public final void handleDialogAction(int dialogId, ActionHandler host, Dialog dlg, Context ctx, Rule rule) {
		// Empties extras left from the last time the dialog was shown.
		extrasAdapter.clear();
		
		ProferenceLog.debug("Fetching list of installed packages");
		PackageManager manager = ctx.getPackageManager();
		List<PackageInfo> packages = manager.getInstalledPackages(0);
		
		final List<String> keys = new LinkedList<String>();
		for(PackageInfo pi : packages) {
			keys.add(pi.packageName);
		}
		// Sorted so the capped suggestion list comes out in alphabetical order.
		Collections.sort(keys);
		ProferenceLog.info(keys.size()+" packages found and sorted");

		final List<String> results = new LinkedList<String>();
		// The same results list is both the adapter's backing list and the filter's target, so
		// FilterResultsUpdater refilling it changes what the dropdown shows.
		actionTxt.setAdapter(new PackageNameAdapter(this, ctx, results, keys, results));
	}

	@Override
	public final int getIconId() {
		return R.drawable.broadcast;
	}

	@Override
	public final CharSequence describe(final Context ctx) {
		return ctx.getString(R.string.broadcast_action_title);
	}

	
	
	
}
