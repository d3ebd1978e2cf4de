/*
 * Creates a new Rule or edits a stored one: the "ruleUid" extra picks editing mode and the Rule,
 * and a list adapter shows its actions and conditions. Adding elements runs through
 * ConfiguratorRegistry: a chosen RuleOption is registered under a dialog id or request code, and
 * onCreateDialog, onPrepareDialog and onActivityResult look it up again by that number. Results
 * come back through report for Conditions and apply for actions. Each change sets modified,
 * rebuilds the list and refreshes the description, and modified decides whether leaving asks to
 * save. For new Rules with few Rules stored, timed help popups are posted on resume and cancelled
 * on pause.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.service.Service;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** UI to enable a user to create a new {@link Rule}, or edit an existing one. */
public class RuleEditorActivity extends Activity implements ActionHandler {

	/**
	 * Index into elementAdapter that removeSelectedElement reads to find the element to remove.
	 */
	int selectedPosition;
	private TextView descriptionView;
	private ListView combinationList;
	EditText nameEdit;
	
	/** Whether we're editing an existing Rule (as opposed to creating a new one) */
	boolean editing;
	/** The Rule being edited */
	Rule rule;
	/**
	 * Read from the int extra "ruleUid"; -1 is rejected in onCreate.
	 */
	private int ruleId;

	DataStore ruleRepository;
	/** Adapter listing the actions and conditions of the {@link Rule} */
	RuleElementAdapter elementAdapter;
	
	/**
	 * Read by onPrepareOptionsMenu to enable the applyTemplate item.
	 */
	private boolean hasTemplate;
   	/** Whether the Rule description is shown */
	private boolean showDescription;
	/**
	 * Decides whether a menu item other than Save or Cancel closes the drawers or opens the left
	 * drawer.
	 */
	boolean drawerOpen;
	/**
	 * One PopupDismisser is added per onPostResume that shows tips; onPause cancels and clears
	 * them all.
	 */
	private final List<PopupDismisser> pendingTips = new LinkedList<PopupDismisser>();
	/**
	 * Posts the delayed tip runnables; the same handler is passed to cancelAll so its callbacks
	 * can be removed.
	 */
	private final Handler handler = new Handler();

	/** Whether we finish on a back press with a cancel state or save state  */
	boolean modified = false;

	public RuleEditorActivity() {
		ProferenceLog.debug("Starting");
	}

	/** Load the Rule named by the "ruleUid" extra for editing, or start a new Rule. */
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		ruleRepository = ProferenceApplication.getStore();

		Intent intent = getIntent();
		if (intent == null)
			throw new IllegalStateException();

		// Combinations from database
		if (intent.getExtras() != null && intent.getExtras().containsKey("ruleUid")) {
			editing = true;
	        // getIntExtra also returns the default -1 when the value is not an int, and that case
	        // throws too.
	        ruleId = getIntent().getIntExtra("ruleUid", -1);
	        if (ruleId == -1)
				throw new IllegalStateException(ruleId + "");
			this.rule = (Rule) ProferenceApplication.getStore().findById(ruleId, Rule.class);
		}
		// New combination
		else {
			editing = false;
			List<Rule> existing = ProferenceApplication.getStore().findAll(Rule.class);
			// The new Rule is built with one more than the stored Rule count; with 4 Rules stored
			// it gets 5.
			rule = new Rule(existing.size() + 1);
		}

		setContentView(R.layout.edit_rule);
		this.setTitle(editing ? this.getString(R.string.editRule) : this.getString(R.string.createRule));
				
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.showDescription = prefs.getBoolean("ui.ruledescription", true);
		descriptionView = (TextView) findViewById(R.id.descriptionTxt);
		descriptionView.setMovementMethod(new ScrollingMovementMethod());
		combinationList = (ListView) findViewById(R.id.combiList);

		View descriptionLayout = findViewById(R.id.descriptionLayout);
		if (!showDescription) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionLayout.setVisibility(View.VISIBLE);
		}
		// Called only after showDescription, descriptionView and combinationList are set, since
		// both calls read them.
		updateDescription();
		refreshElements();

		this.nameEdit = (EditText) this.findViewById(R.id.name);
		if (editing)
			nameEdit.setText(rule.getName());
		// Attached after the stored name is filled in, so filling it in does not reach the
		// watcher.
		nameEdit.addTextChangedListener(new RuleTextWatcher(this));

		ListView presetList = (ListView) this.findViewById(R.id.templateList);

		RulePresets.setupPresetList(this, presetList, this, nameEdit, rule);

		final EditorDrawerListener listener = new EditorDrawerListener(this);
		// Ice Cream Sandwich and later hand drawer setup to UiHelpers; older versions attach the
		// listener straight to the DrawerLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			UiHelpers.setupDrawer(this, listener);
		} else {
			DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerLayout.setDrawerListener(listener);
		}

		Spinner delaySpn = (Spinner) findViewById(R.id.delaySpn);
		int[] delayVals = this.getResources().getIntArray(R.array.delayIntervalsInts);
		if (editing) {
			int i = 0;
			// Linear search for the Rule's delay in the resource array; if the delay is the third
			// value, i stops at 2.
			while (i < delayVals.length && rule.getDelay() != delayVals[i])
				i++;
			delaySpn.setSelection(i);
		}
		delaySpn.setOnItemSelectedListener(new SpinnerSelectionListener(this, delayVals));
	}

	@Override
	protected void onPause() {
		super.onPause();
		ProferenceLog.debug("onPause()");
		// Cancel the pending help tips
		for (PopupDismisser dismisser : pendingTips) {
			dismisser.cancelAll(handler);
			ProferenceLog.debug("Removed callback");
		}
		// Cleared so that the next onPostResume starts with no stale dismissers.
		pendingTips.clear();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean helpEnabled = prefs.getBoolean("ui.helpScreens", true);
		// Tips appear only when help is on, fewer than 3 Rules are stored and a new Rule is being
		// created; with 2 stored Rules they show.
		if (helpEnabled && ruleRepository.findAll(Rule.class).size() < 3 && !editing) {

			Runnable r1, r2, r3, r4, r5, r6, r7, r8;
			Handler handler = this.handler;

			// A null here drops the fourth, description tip, since the description view is hidden.
			TextView descOrActionText = showDescription ? descriptionView : null;
			EditText nameEdit = this.nameEdit;
			LayoutInflater inf = LayoutInflater.from(this);

			// -----------------------------------------------
			View content = inf.inflate(R.layout.tip_top_left, null, false);
			TextView tip = (TextView) content.findViewById(R.id.tip);
			tip.setText(R.string.tip_create_rule_name);
			final PopupWindow tooltip = new PopupWindow(content);
			tooltip.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			r1 = new EditTextPopupRunnable(tooltip, nameEdit);
			// Name tip: shown after 1 second and dismissed after 5 seconds.
			handler.postDelayed(r1, 1 * 1000);
			r2 = new TutorialPopupDismissRunnable(tooltip);
			handler.postDelayed(r2, 5 * 1000);
			// -----------------------------------------------
			View content3 = inf.inflate(R.layout.tip_top_right, null, false);
			TextView tip3 = (TextView) content3.findViewById(R.id.tip);
			tip3.setText(R.string.tip_create_rule_action_btn);
			final PopupWindow tooltip3 = new PopupWindow(content3);
			tooltip3.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			r3 = new ActionAddButtonPopupRunnable(tooltip3);
			handler.postDelayed(r3, 5500L);
			r4 = new ActionPopupDismissRunnable(tooltip3);
			// Action button tip: shown at 5.5 seconds and dismissed at 5500 + 4000 = 9500 ms.
			handler.postDelayed(r4, 5500L + 4 * 1000);
			// -----------------------------------------------
			View content5 = inf.inflate(R.layout.tip_top_right, null, false);
			TextView tip5 = (TextView) content5.findViewById(R.id.tip);
			tip5.setText(R.string.tip_create_rule_condition_btn);
			final PopupWindow tooltip5 = new PopupWindow(content5);
			tooltip5.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			r5 = new AddButtonPopupRunnable(tooltip5);
			// Condition button tip: shown at 10 seconds and dismissed at 14 seconds.
			handler.postDelayed(r5, 10 * 1000L);
			r6 = new ConditionPopupDismissRunnable(tooltip5);
			handler.postDelayed(r6, 14 * 1000L);
			// -----------------------------------------------
			PopupDismisser dismisser;
			if (descOrActionText != null) {
				View content7 = inf.inflate(R.layout.tip_bottom, null, false);
				TextView tip7 = (TextView) content7.findViewById(R.id.tip);
				tip7.setText(R.string.tip_create_rule_description);
				final PopupWindow tooltip7 = new PopupWindow(content7);
				tooltip7.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				r7 = new TextPopupDropDownRunnable(descOrActionText, tooltip7);
				// Description tip: shown at 14 seconds and dismissed at 19 seconds.
				handler.postDelayed(r7, 14L * 1000L);
				r8 = new HelpPopupDismissRunnable(tooltip7);
				handler.postDelayed(r8, 19L * 1000L);

				// Gets every runnable and popup that was posted, so onPause can cancel all of
				// them.
				dismisser = new PopupDismisser(
						Arrays.asList(new Runnable[] { r1, r2, r3, r4, r5, r6, r7, r8 }),
						tooltip, tooltip3, tooltip5, tooltip7);
			}
			else {
				dismisser = new PopupDismisser(
						Arrays.asList(new Runnable[] { r1, r2, r3, r4, r5, r6 }),
						tooltip, tooltip3, tooltip5);
			}
			pendingTips.add(dismisser);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With unsaved changes the key is consumed and dialog 1234 asks whether to save or
			// discard.
			if (modified) {
				this.showDialog(1234);
				return true;
			}
			finish();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// applyTemplate is enabled when editing, when a template was applied, or once anything has
		// changed.
		if (editing || hasTemplate || modified)
			menu.findItem(R.id.applyTemplate).setEnabled(true);
		else
			menu.findItem(R.id.applyTemplate).setEnabled(false);

		return true;
	}

	/** Save the {@link Rule} or exit when the Save or Exit menu items are selected,
	 * otherwise toggle the drawer. */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.save:
			saveRule();
			break;
		case R.id.cancel:
			if (!modified)
				finish();
			else
				showDialog(1234);
			break;
		// Every item other than Save and Cancel falls through here and toggles the drawer.
		default:
			DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawerOpen)
				drawerLayout.closeDrawers();
			else
				drawerLayout.openDrawer(Gravity.LEFT);
			break;
		}
		return result;
	}

	final void saveRule() {
		// An existing Rule goes through saveAll, a new one through save; the Activity finishes
		// either way.
		if (editing)
			// An update
			ruleRepository.saveAll(rule);
		else {
			ruleRepository.save(rule);
			// Tell the calling Activity that a new Rule was created
			this.setResult(1);
		}
		finish();
	}

	final void refreshElements() {
		List actions = rule.getActions();
		List conditions = rule.getConditions();
		// A new adapter is built on every call, and the list listeners are attached again, so the
		// list matches the Rule after each change.
		elementAdapter = new RuleEditorAdapter(this, this, actions, conditions,
				this);
		combinationList.setAdapter(elementAdapter);
		combinationList.setOnItemLongClickListener(new ItemLongClickListener(this));
		combinationList.setOnItemClickListener(new ItemActionListener(this));
		combinationList.setOnCreateContextMenuListener(new EditorContextMenuListener(this));
	}

	/** Remove the action or condition at the selected position from the {@link Rule}. */
	final void removeSelectedElement() {
		// This relies on selectedPosition pointing at the chosen element. Anything that is not an
		// ActionContract is treated as a Condition.
		Object item = elementAdapter.getItem(selectedPosition);
		if (item instanceof ActionContract)
			rule.removeAction((ActionContract) item);
		else
			rule.removeCondition((Condition) item);
		// Marks the Rule changed, then rebuilds the list and description to drop the removed
		// element.
		modified = true;
		refreshElements();
		updateDescription();
	}

	final void updateDescription() {
		// Does nothing when the description is hidden.
		if (showDescription)
			descriptionView.setText(rule.describe(this));
	}

	/** Presents a dialog to the user showing a list of the configurable Actions 
	 * they can choose from. */
	final void showActionDialog() {
		showDialog(0);
	}

	/** Presents a dialog to the user showing a list of the configurable Conditions 
	 * they can choose from. */
	final void showConditionDialog() {
		showDialog(1);
	}

	@SuppressWarnings("deprecation")
	/** Create the action, condition or unsaved changes dialog */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		// Ids 0, 1 and 1234 are fixed here; any other id must be a configurator registered under
		// it in ConfiguratorRegistry.
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.rule_edit_choose_action));
			// The list set here is replaced in onPrepareDialog each time the dialog is shown.
			builder.setAdapter(
					new ArrayAdapter<String>(this, R.array.dummyValues),
					null);
			dialog = builder.create();
			break;

		case 1:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.rule_edit_choose_condition));
			builder.setAdapter(
					new ArrayAdapter<String>(this, R.array.dummyValues),
					null);
			dialog = builder.create();
			break;
		case 1234:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);

			builder.setTitle(getString(R.string.unsaved_title));
			builder.setMessage(getString(R.string.unsaved_msg));
			// Discard
			builder.setNegativeButton(getString(R.string.discard), new DiscardChangesListener(this));
			// Save
			builder.setPositiveButton(getString(R.string.save), new RuleEditorClickListener(this));                    
			dialog = builder.create();
			break;
		default:
			RuleOption cfg = ConfiguratorRegistry.getConfigurator(id);
			if (cfg == null)
				throw new IllegalStateException("No (cached) configurator found for ID " + id + " - is this due to a screen rotation?");
			else
				dialog = cfg.createDialog(id, this);
		}
		return dialog;
	}

	/** Populate dialogs for choosing Actions and Conditions */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		AlertDialog dlg;
		List list;
		DescribableListAdapter adapter;
		RuleOption cfg;

		switch(id) {
		case 0:
			dlg = (AlertDialog) dialog;
			list = ConfiguratorRegistry.actionsFor(this, rule.getActions());

			// When every action is already in use, the dialog shows a single AllActionsInUseOption
			// entry.
			if (list.size() > 0) {
				adapter = new DescribableListAdapter(this, list);	
			}
			else {
				list.add(new AllActionsInUseOption(this));
				adapter = new DescribableListAdapter(this, list);				
			}
			dlg.getListView().setAdapter(adapter);
			dlg.getListView().setOnItemClickListener(new TemplateChooserListener(this, list, dlg));
			break;
		case 1:
			dlg = (AlertDialog) dialog;

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			// The "dev.dummies" preference, false by default, adds dummy conditions to the
			// choices.
			boolean showDummies = settings.getBoolean("dev.dummies", false);
			list = ConfiguratorRegistry.conditionsFor(this, rule.getConditions(), showDummies);

			adapter = new DescribableListAdapter(RuleEditorActivity.this, list);
			dlg.getListView().setAdapter(adapter);
			dlg.getListView().setOnItemClickListener(new ActionChooserListener(this, list, dlg));
			break;
		case 1234:
			break;
		default:
			cfg = ConfiguratorRegistry.getConfigurator(id);
			// Configurator dialogs are filled by the configurator itself, with this Activity as
			// handler and the Rule being edited.
			cfg.handleDialogAction(id, this, dialog, this, rule);
			break;
		}
	}

	final void configureAction(RuleOption cfg) {
		// Hands the Rule to the configurator, which reports back through select, launch, report or
		// apply.
		cfg.applyToRule(this, this, rule);
	}

	final void configureCondition(RuleOption cfg) {
		cfg.applyToRule(this, this, rule);
	}

	/** Show the dialog of the given configurator */
	@Override
	public final void select(int type, RuleOption cfg) {
		// Registered before showDialog, so onCreateDialog and onPrepareDialog find the
		// configurator under the same id.
		ConfiguratorRegistry.putConfigurator(cfg, type);
		this.showDialog(type);		
	}

	/** Add a reported Condition to the Rule */
	@Override
	public final void report(Describable element) {
		// Only Conditions arrive here; actions come in through apply, and anything else throws.
		if (element instanceof Condition) {
			Condition c = (Condition) element;
			rule.addCondition(c);
			modified = true;
			refreshElements();
			updateDescription();
		}
		else
			throw new IllegalArgumentException("Can't handle " + element.getClass());
	}

	@Override
	public final void apply(ActionContract ea) {
		rule.addAction(ea);
		modified = true;
		refreshElements();
		updateDescription();
	}

	@Override
	public final void launch(Intent intent, int requestCode, RuleOption cfg) {
		ProferenceLog.debug("Starting Activity for request code " + requestCode);
		// Registered under the request code first, so onActivityResult can find the configurator
		// again.
		ConfiguratorRegistry.putConfigurator(cfg, requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ProferenceLog.debug("Dispatching Activity Result for request code " + requestCode
				+ " with result code " + resultCode);
		RuleOption cfg = ConfiguratorRegistry.getConfigurator(requestCode);
		if (cfg == null) {
			ProferenceLog.debug("Could not find RuleElementConfigurator for ID " + requestCode);
			throw new IllegalStateException("Could not find RuleElementConfigurator for ID " + requestCode);
		}

		// Runs before the configurator handles the result.
		cfg.applyLogEntry(this);

		try {
			cfg.handleResult(requestCode, resultCode, data, this);
		} catch (SettingException e) {
			Service.addIssue(new ErrorReport(RuleEditorActivity.class,
					cfg.getClass(),
					e,
					"onActivityResult() failed"), this);
		}
		refreshElements();
		updateDescription();
	}

	@Override
	public final void reset() {
		this.modified = true;
		refreshElements();
		updateDescription();
	}

	/** Clear the application's entry being edited. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application's current editing entry once this editor is destroyed.
		ProferenceApplication.getInstance().clearEditing();
	}

}
