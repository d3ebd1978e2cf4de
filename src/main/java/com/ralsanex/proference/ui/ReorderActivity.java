/*
 * Loads every stored Rule, sorts it with the ordering comparator from RulesActivity and shows the
 * result in a drag-and-drop list. The list's drop, drag, click, long-click and context menu
 * listeners are each built with this Activity, and the package-private fields let those
 * same-package classes reach the list, adapter and modified flag. The modified flag decides the
 * back press: when it is set, the unsaved-changes dialog offers Discard or Save, and Save goes
 * through saveOrder to a ReorderTask that runs behind a progress dialog.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.dnd.DragCallbacks;
import com.ralsanex.proference.ui.dnd.DragNDropListView;
import com.ralsanex.proference.ui.dnd.OnItemDropListener;
import com.ralsanex.proference.ui.dnd.ReorderableRuleAdapter;

import java.util.Collections;
import java.util.List;

/** UI to enable a user to reorder their Rules. */
public class ReorderActivity extends Activity {

	/**
	 * Built while the Activity is constructed, before onCreate, but attached to the list only at
	 * the end of onCreate.
	 */
	private OnItemDropListener dropListener = new ReorderMoveListener(this);
	private DragCallbacks dragListener = new ReorderDragListener(this);

	DragNDropListView listView;
	private List rules;
	ReorderableRuleAdapter adapter;
	boolean modified;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		this.setContentView(R.layout.reorder);

		listView = (DragNDropListView) findViewById(android.R.id.list);

		// Sorted in place before the adapter is built, so the list opens in the stored rule order.
		rules = ProferenceApplication.getStore().findAll(Rule.class); 
		Collections.sort(rules, RulesActivity.ORDER_COMPARATOR);

		listView.setOnItemLongClickListener(new ReorderLongClickListener(this));
		listView.setOnItemClickListener(new ReorderItemClickListener(this));
		listView.setOnCreateContextMenuListener(new ReorderContextMenuListener(this));
		
		adapter = new ReorderableRuleAdapter(this,
				new int[] { R.layout.dragitem },
				new int[] { R.id.TextView01 },
				rules);
		listView.setAdapter(adapter);
		// Drag and drop is switched on first, then the drop listener and drag callbacks are
		// attached.
		listView.enableDnd();
		listView.setOnDropListener(dropListener);
		listView.setDragCallbacks(dragListener);
	}

	  @Override
	  protected Dialog onCreateDialog(int id) {

		    Dialog dialog;
		    AlertDialog.Builder builder;

		    // Only id 1, the unsaved-changes dialog, is known here; any other id throws with the
		    // id as its message.
		    switch(id) {
		        case 1:

				    builder = new AlertDialog.Builder(this);
				    builder.setIcon(android.R.drawable.ic_dialog_alert);

		            builder.setTitle(getString(R.string.unsaved_title));
		            builder.setMessage(getString(R.string.unsaved_msg));
		            // Discard
		            builder.setNegativeButton(getString(R.string.discard), new ReorderFinishListener(this));
		            // Save
		            builder.setPositiveButton(getString(R.string.save), new ReorderSaveListener(this));                    
		            dialog = builder.create();

		            break;

		        default:
		            throw new IllegalArgumentException("" + id);
		    }
		    
		    return dialog;
		}

	  /** Save the new order in the background, showing the progress meanwhile. */
	  final void saveOrder() {
		    // A determinate horizontal progress dialog is shown before the task starts and is
		    // handed to ReorderTask.
		    ProgressDialog dialog = new ProgressDialog(this);
		    dialog.setMessage(getString(R.string.rule_wait));
		    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    dialog.setIndeterminate(false);
		    dialog.show();
		    // The task takes no parameters, so it is run with an empty Void array.
		    new ReorderTask(this, dialog).execute(new Void[0]);
	  }

	  /** Intercept the back press if the order of the Rules has been changed but 
	    * not yet saved to the database. */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		        // With unsaved changes the key is consumed and the Discard/Save dialog is shown
		        // instead of leaving.
		        if (modified) {
		        	showDialog(1);
		        	return true;
		        }
		        finish();
		    }
		    return false;
	  }
}
