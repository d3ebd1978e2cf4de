/*
 * Handles a tap on one of the selected location's cells. It records the cell as the controller's
 * cellToRemove, starts a CellTowerMapTask for it on a new thread, and dismisses the dialog without
 * waiting for that task.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.ui.RulesActivity;

import java.util.List;

final class CellSelectionListener implements AdapterView.OnItemClickListener {

	private final Dialog dialog;

	private final RulesActivity activity;

	final LocationsController owner;

	CellSelectionListener(final LocationsController controller, final Dialog cellDialog, final RulesActivity rules) {
		super();
		this.owner = controller;
		this.dialog = cellDialog;
		this.activity = rules;
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
		List<Cell> cells = this.owner.location.getCells();
		// The position indexes the location's cell list in its own order, so the list shown must
		// be built in that same order.
		final Cell cell = cells.toArray(new Cell[cells.size()])[position];
		this.owner.cellToRemove = cell;
		final CellTowerMapTask task = new CellTowerMapTask(this, this.owner, this.activity, cell);
		final Thread t = new Thread(task);
		t.start();
		this.dialog.dismiss();
	}

}
