package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.SettingException;
import com.ralsanex.proference.service.Service;

import java.util.List;

/** UI to edit the child Conditions of an AND or OR, as stashed on the application by its editor. */
public class ComplexConditionEditorActivity extends Activity implements ActionHandler {

	/** The AND or OR being edited */
	ConditionContainer complexCondition;
	/** The Rule the condition belongs to */
	Rule target;
	int selectedPosition;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.edit_profile_action);
		setTitle(getIntent().getStringExtra("ruleName"));

		ProferenceApplication app = ProferenceApplication.getInstance();
		// The caller must have stored the condition on the application under the "id" extra, and
		// the cast requires a ConditionContainer.
		complexCondition = (ConditionContainer) app.getEntry(getIntent().getLongExtra("id", -1));
		// The rule comes from whatever the application currently holds, not from the intent.
		target = app.getRule();

		// The shared layout's add-many checkbox is hidden in this editor.
		findViewById(R.id.addManyChk).setVisibility(View.GONE);
		findViewById(R.id.addBtn).setOnClickListener(new ComplexConditionAddClickListener(this));
		refreshList();
	}

	/** Show the children of the condition, or the empty layout if it has none. */
	final void refreshList() {
		View emptyLayout = findViewById(R.id.emptyLayout);
		ListView list = (ListView) findViewById(R.id.list);

		if (complexCondition.getChildren().size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			// A new adapter and new listeners are built on every refresh, over the current
			// children list.
			list.setAdapter(new ConditionListAdapter(this, this, complexCondition.getChildren()));
			list.setOnItemClickListener(new ConditionItemClickListener(this));
			list.setOnItemLongClickListener(new ComplexConditionItemLongClickListener(this));
			list.setOnCreateContextMenuListener(new ComplexConditionContextMenuListener(this));
		}
		else {
			emptyLayout.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
	}

	/** Back tells the caller to refresh its view of the condition. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result code is RESULT_FIRST_USER, not RESULT_OK or RESULT_CANCELED, and the back
			// key is consumed here.
			setResult(RESULT_FIRST_USER);
			finish();
			return true;
		}
		// For other keys super.onKeyDown is not called.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 lists the conditions that can be added; any other ID belongs to a configurator
		// registered by select().
		if (id == 0) {
			// The items set here never last, because onPrepareDialog installs a new adapter and
			// click listener each time dialog 0 is shown.
			return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.rule_edit_choose_condition))
			.setItems(R.array.dummyValues, null)
			.create();
		}
		return ConfiguratorRegistry.getConfigurator(id).createDialog(id, this);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 0) {
			AlertDialog dlg = (AlertDialog) dialog;
			// The offered conditions are worked out from the current children each time, so the
			// choices track additions made since the last showing.
			List list = ConfiguratorRegistry.conditionsFor(this, complexCondition.getChildren(), false);
			dlg.getListView().setAdapter(new DescribableListAdapter(this, list));
			dlg.getListView().setOnItemClickListener(new ComplexConditionItemClickListener(this, list, dlg));
		}
		else {
			ConfiguratorRegistry.getConfigurator(id).handleDialogAction(id, this, dialog, this, target);
		}
	}

	@Override
	public final void select(int type, RuleOption cfg) {
		// The dialog ID doubles as the configurator key, so it must be registered before
		// showDialog leads to onCreateDialog and onPrepareDialog.
		ConfiguratorRegistry.putConfigurator(cfg, type);
		showDialog(type);
	}

	@Override
	public final void launch(Intent intent, int requestCode, RuleOption cfg) {
		// It is registered under the request code so onActivityResult can look it up again.
		ConfiguratorRegistry.putConfigurator(cfg, requestCode);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		RuleOption cfg = ConfiguratorRegistry.getConfigurator(requestCode);
		// applyLogEntry runs before handleResult, so it happens even when handling the result
		// fails.
		cfg.applyLogEntry(this);
		try {
			cfg.handleResult(requestCode, resultCode, data, this);
		} catch (SettingException e) {
			// A failure is reported as an issue instead of being thrown, and the list is still
			// refreshed afterwards.
			Service.addIssue(new ErrorReport(ComplexConditionEditorActivity.class,
					cfg.getClass(),
					e,
					"onActivityResult() failed"), this);
		}
		refreshList();
	}

	/** Add a reported Condition as a child */
	@Override
	public final void report(Describable d) {
		// The cast requires every reported item to be a Condition.
		complexCondition.addChild((Condition) d);
		refreshList();
	}

	@Override
	public final void apply(ActionContract action) {
		// Only Conditions can be children, so applying an action is rejected.
		throw new UnsupportedOperationException(action.toString());
	}

	@Override
	public final void reset() {
		ProferenceLog.debug("Complex condition modified");
		refreshList();
	}
}
