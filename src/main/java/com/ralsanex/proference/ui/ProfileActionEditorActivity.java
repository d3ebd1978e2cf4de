package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.service.Service;

import java.util.List;

/** UI to edit the Settings of an existing {@link ProfileAction}. */
public class ProfileActionEditorActivity extends Activity implements ActionHandler {

	/**
	 * The add dialog's ID comes from the registry counter, so it cannot clash with IDs that
	 * configurators receive through select() and launch(). Those share the same dialog and
	 * request-code space.
	 */
	final static int dialogIdBase = ConfiguratorRegistry.nextId();
	/** UID of the object being edited */
	private long actionId;
	/** The rule whose action we are editing */
	Rule rule;
	/** The Settings offered in the dialog for adding a new Setting */
	List dialogItems;
	/** The action being edited */
	ProfileAction action;
	int selectedPosition;
	/** Whether to show the dialog for adding a new setting again after a Setting was reported */
	boolean reshowDialog;
	/** Whether we finish on a back press with a cancel state or save state  */
	boolean modified = false;
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
	    Intent intent = getIntent();
	    // The ID extra is required. Creation fails rather than editing the default ID of -1.
	    if (!intent.hasExtra("id"))
			throw new IllegalArgumentException();
		actionId = intent.getLongExtra("id", -1L);
		setContentView(R.layout.edit_profile_action);
		
		ProferenceApplication app = ProferenceApplication.getInstance();
		action = (ProfileAction) app.getEntry(actionId);
		// When no entry matches the ID, the activity finishes without wiring any views, so the
		// fields below stay unset.
		if (action == null) {
			ProferenceLog.error("No object is being edited for ID " + actionId);
			finish();
		}
		else {
			rule = app.getRule();
		    refreshList();
			Button addBtn = (Button) findViewById(R.id.addBtn);
			addBtn.setOnClickListener(new ShowProfileDialogListener(this));
			
			CheckBox addManyChk = (CheckBox) this.findViewById(R.id.addManyChk);
			addManyChk.setOnCheckedChangeListener(new HighlightCheckedListener(this));
			
			// A null or blank rule name falls back to the no-name string, so a name of "  " shows
			// the placeholder title.
			this.setTitle(getString(
					R.string.profile_action_editor,
					rule.getName() != null && rule.getName().trim().length() > 0 ?
							rule.getName() : getString(R.string.rule_no_name)));
		}
	}

	/** Refresh the list of Settings of the action being edited, or show the 
	 * empty layout if it has none. */
	final void refreshList() {
		View emptyLayout = this.findViewById(R.id.emptyLayout);
		View listLayout = this.findViewById(R.id.list);
		
		// Each refresh builds a new adapter and reattaches the listeners, so calling this after
		// every change shows the action's current Settings.
		if (action.getActions().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			
			final DescribableListAdapter adapter =
				new DescribableListAdapter(getApplicationContext(), action.getActions());
			
			ListView list = (ListView) this.findViewById(R.id.list);
			list.setAdapter(adapter);
			list.setOnItemLongClickListener(new LongClickPositionListener(this));
			list.setOnItemClickListener(new ItemClickListener(this, adapter));
			list.setOnCreateContextMenuListener(new SettingContextMenuCreator(this, adapter));			
		}
		else {
			emptyLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
		}
	}

	  /** Intercept the back press to indicate whether the Activity has been modified. */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Back finishes with RESULT_FIRST_USER once a Setting was added or changed, and with
		    // RESULT_CANCELED otherwise, so the caller can tell the two apart.
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		        if (!modified) {
		        	this.setResult(RESULT_CANCELED);
		        	finish();
		        }
		        else {
		        	this.setResult(RESULT_FIRST_USER);
		        	finish();		        	
		        }
		    	return false;
		    }
		    return false;
	  }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// The items set here are placeholders; onPrepareDialog installs the real adapter every
		// time the dialog is shown.
		if (id == dialogIdBase) {
			dialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.profile_action_add_select))
			.setItems(R.array.dummyValues, null)
			.create();
		}
		else {
			// Any other ID belongs to a configurator registered earlier by select() or launch().
			RuleOption cfg = ConfiguratorRegistry.getConfigurator(id);
			dialog = cfg.createDialog(id, this);
		}
		return dialog;
	}

	/** Fill the add dialog with the Settings that can still be added to this 
	 * ProfileAction, or let the configurator prepare its own dialog. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == dialogIdBase) {
			ProferenceApplication app = ProferenceApplication.getInstance();
			// The action is looked up again by ID, so the offered Settings exclude those the
			// stored action already has at the moment the dialog is shown.
			ProfileAction action = (ProfileAction) app.getEntry(actionId);
			final AlertDialog dlg = (AlertDialog) dialog;

			dialogItems = ConfiguratorRegistry.settingsFor(this, action.getActions());

			DescribableListAdapter adapter = new DescribableListAdapter(this, dialogItems);
			dlg.getListView().setAdapter(adapter);
			dlg.getListView().setOnItemClickListener(new ActionDialogItemListener(this, this, this, dlg));
		}
		else {
			RuleOption cfg = ConfiguratorRegistry.getConfigurator(id);
			cfg.handleDialogAction(id, this, dialog, this, rule);
		}
	}

	@Override
	public final void select(int type, RuleOption cfg) {
		// The configurator must be registered before showDialog, because onCreateDialog and
		// onPrepareDialog look it up by this ID.
		ConfiguratorRegistry.putConfigurator(cfg, type);
		showDialog(type);		
	}

	@Override
	public final void report(Describable e) {
		if (e instanceof Setting) {
			Setting setting = (Setting) e;
			ProferenceApplication app = ProferenceApplication.getInstance();
			ProfileAction action = (ProfileAction) app.getEntry(actionId);
			action.addSetting(setting);
			modified = true;
			refreshList();			
		}
		else {
			throw new IllegalArgumentException("Can't handle " + e.getClass().getSimpleName());
		}

		// This only happens when reshowDialog is set, which lets the user add several Settings in
		// a row.
		if (reshowDialog)
			showDialog(dialogIdBase);
	}

	@Override
	public final void apply(ActionContract ea) {
		// This editor only accepts Settings, so applying a whole action is rejected.
		throw new UnsupportedOperationException(ea.toString());
	}

	@Override
	public final void launch(Intent intent, int id, RuleOption cfg) {
		// The configurator is registered under the request code so onActivityResult can route the
		// result back to it.
		ConfiguratorRegistry.putConfigurator(cfg, id);
		startActivityForResult(intent, id);
	}

	@Override
	protected void onActivityResult(int id, int resultCode, Intent data) {
		RuleOption cfg = ConfiguratorRegistry.getConfigurator(id);
		try {
			cfg.handleResult(id, resultCode, data, this);
		} catch (SettingException e) {
			Service.addIssue(new ErrorReport(ProfileActionEditorActivity.class,
					cfg.getClass(),
					e,
					"Fail"), this);
			Toast.makeText(this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void reset() {
		ProferenceLog.debug("Profile modified");
		this.modified = true;
		refreshList();
	}

}
