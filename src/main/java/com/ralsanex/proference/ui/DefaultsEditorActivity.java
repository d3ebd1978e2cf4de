package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.service.Service;

import java.util.List;

/** UI to edit the Settings of the single {@link DefaultSettings}, applied when no rule is active. */
public class DefaultsEditorActivity extends Activity implements ActionHandler {

	/** IDs from the registry counter, so they cannot clash with those of the configurators */
	final static int addDialogId = ConfiguratorRegistry.nextId();
	/**
	 * Assigned once when the class loads, so both IDs stay fixed for the whole process.
	 */
	final static int unsavedDialogId = ConfiguratorRegistry.nextId();
	/** The defaults being edited */
	DefaultSettings defaults;
	/** The Settings offered in the dialog for adding a new Setting */
	List options;
	/**
	 * Row in defaults.getSettings() that deleteSetting removes; it must still be a valid index
	 * when that runs.
	 */
	int selectedPosition;
	/** Whether there are unsaved changes */
	boolean modified = false;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.edit_profile_action);
		setTitle(R.string.pref_defaults);

		// There is at most one set of defaults; a new one is made when none is stored yet.
		List stored = ProferenceApplication.getStore().findAll(DefaultSettings.class);
		defaults = stored.size() > 0 ? (DefaultSettings) stored.get(0) : new DefaultSettings();

		// Hidden because nothing in this editor reads the add-many checkbox.
		findViewById(R.id.addManyChk).setVisibility(View.GONE);
		findViewById(R.id.addBtn).setOnClickListener(new DefaultsAddClickListener(this));
		refreshList();
	}

	/** Show the default Settings, or the empty layout if there are none. */
	final void refreshList() {
		View emptyLayout = findViewById(R.id.emptyLayout);
		ListView list = (ListView) findViewById(R.id.list);

		// The long-click and context-menu listeners are attached only when there is at least one
		// Setting to act on.
		if (defaults.getSettings().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list.setAdapter(new DescribableListAdapter(this, defaults.getSettings()));
			list.setOnItemLongClickListener(new DefaultsItemLongClickListener(this));
			list.setOnCreateContextMenuListener(new DefaultsContextMenuListener(this));
		}
		else {
			emptyLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}

	/** Save the defaults and close the editor. */
	final void confirmChanges() {
		// The defaults are saved before finish. Clearing modified keeps onDestroy from refreshing
		// the defaults that were just saved.
		ProferenceApplication.getStore().save(defaults);
		modified = false;
		finish();
	}

	/** Remove the Setting at the long-pressed position. */
	final void deleteSetting() {
		// Removes by the object at selectedPosition, then redraws the rows and marks the editor
		// dirty.
		defaults.removeSetting((Setting) defaults.getSettings().get(selectedPosition));
		modified = true;
		refreshList();
	}

	/** Back asks whether to save when something changed. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, whether it finishes the editor or shows the unsaved
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (modified)
				showDialog(unsavedDialogId);
			else
				finish();
			return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == addDialogId) {
			// setItems gives the dialog a ListView. onPrepareDialog replaces its adapter each time
			// the dialog opens.
			return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.profile_action_add_select))
			.setItems(R.array.dummyValues, null)
			.create();
		}
		if (id == unsavedDialogId) {
			return new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.unsaved_title))
			.setMessage(getString(R.string.unsaved_msg))
			.setNegativeButton(getString(R.string.discard), new DefaultsCancelClickListener(this))
			.setPositiveButton(getString(R.string.save), new DefaultsConfirmClickListener(this))
			.create();
		}
		// Any other ID belongs to a configurator registered by select().
		return ConfiguratorRegistry.getConfigurator(id).createDialog(id, this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == addDialogId) {
			AlertDialog dlg = (AlertDialog) dialog;
			// Rebuilt on every showing because the defaults may have gained or lost Settings since
			// the last time.
			options = ConfiguratorRegistry.settingsFor(this, defaults.getSettings());
			dlg.getListView().setAdapter(new DescribableListAdapter(this, options));
			dlg.getListView().setOnItemClickListener(new DefaultsItemClickListener(this, dlg));
		}
		else if (id != unsavedDialogId) {
			// The configurator registered under this ID fills its own dialog. The activity is
			// passed both as context and as the handler for the result.
			ConfiguratorRegistry.getConfigurator(id).handleDialogAction(id, this, dialog, this, null);
		}
	}

	@Override
	public final void select(int type, RuleOption cfg) {
		// Registered under the dialog ID before showDialog, because onCreateDialog and
		// onPrepareDialog look the configurator up by that ID.
		ConfiguratorRegistry.putConfigurator(cfg, type);
		showDialog(type);
	}

	@Override
	public final void launch(Intent intent, int id, RuleOption cfg) {
		// Registered under the request code so onActivityResult can find the same configurator
		// again.
		ConfiguratorRegistry.putConfigurator(cfg, id);
		startActivityForResult(intent, id);
	}

	@Override
	protected void onActivityResult(int id, int resultCode, Intent data) {
		RuleOption cfg = ConfiguratorRegistry.getConfigurator(id);
		try {
			// A SettingException is recorded as a service issue and shown as a toast. It is not
			// rethrown.
			cfg.handleResult(id, resultCode, data, this);
		} catch (SettingException e) {
			Service.addIssue(new ErrorReport(DefaultsEditorActivity.class,
					cfg.getClass(),
					e,
					"Fail"), this);
			Toast.makeText(this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
		}
	}

	/** Add a reported Setting to the defaults */
	@Override
	public final void report(Describable d) {
		// Reported items must be Settings; anything else fails this cast.
		defaults.addSetting((Setting) d);
		modified = true;
		refreshList();
	}

	@Override
	public final void apply(ActionContract ea) {
		// Defaults hold only Settings, so applying a whole action is rejected.
		throw new UnsupportedOperationException(ea.toString());
	}

	@Override
	public final void reset() {
		ProferenceLog.debug("Defaults modified");
		// Marks the editor dirty so Back asks before the change is lost.
		modified = true;
		refreshList();
	}

	/** Unsaved changes are dropped from the store's cached copy. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An ID of 0 means the defaults were never stored, so there is no stored copy to refresh.
		if (modified && defaults.getId() != 0)
			ProferenceApplication.getStore().refresh(defaults);
	}
}
