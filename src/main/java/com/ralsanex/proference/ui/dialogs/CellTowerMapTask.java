/*
 * Runs on a background thread to look up a cell's geographic fix and open CellTowerMapActivity on
 * it, passing the latitude, longitude, accuracy range, the controller's location name and the cell
 * id. When the lookup throws an IOException, it instead prepares an alert naming the exception
 * type and message. The alert has an OK button and a button that deletes the cell from the
 * location, and it is handed to the UI thread to show.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.GeoFix;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.CellTowerMapActivity;
import com.ralsanex.proference.ui.RulesActivity;

import java.io.IOException;

final class CellTowerMapTask implements Runnable {

	private final RulesActivity activity;

	private final Cell cell;

	final CellSelectionListener owner;

	private final LocationsController controller;

	CellTowerMapTask(final CellSelectionListener listener, final LocationsController controller,
			final RulesActivity rules, final Cell cellToMap) {
		super();
		this.owner = listener;
		this.controller = controller;
		this.activity = rules;
		this.cell = cellToMap;
	}

	@Override
	public final void run() {
		final int cellId = this.cell.getCellId();
		final int locAreaCode = this.cell.getLocationAreaCode();
		// The location name is read before the lookup, so it reflects the controller's location at
		// the start of the run.
		final String locName = this.controller.location.getName();
		try {
			final GeoFix f = ProferenceUtils.fetchLocation(cellId, locAreaCode);
			final double lat = f.getLatitude();
			final double longitude = f.getLongitude();
			final int range = f.getAccuracy();
			// Request code 1 identifies this launch when the result returns to the activity.
			this.activity.startActivityForResult(new Intent(this.activity, CellTowerMapActivity.class)
					.putExtra("lat", lat).putExtra("long", longitude)
					.putExtra("range", range).putExtra("location", locName)
					.putExtra("cell", cellId).putExtra("history", false), 1);
		} catch (final IOException e) {
			final Context context = ProferenceApplication.getContext();
			ProferenceLog.logThrowable("Could not resolve CELL", e);
			// show a dialog with the message
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(context.getString(R.string.fail));
			builder.setMessage(
					context.getString(R.string.locations_cell_not_found, e.getClass().getSimpleName(), e.getMessage()));
			builder.setPositiveButton(context.getString(R.string.ok), new DismissClickListener());
			// offer deleting the cell from the location
			ProferenceLog.debug("Enabling user to delete cell from a location");
			builder.setNeutralButton(R.string.locations_delete_cell,
					new DeleteCellClickListener(this.controller, this.activity));
			// show the dialog
			this.activity.runOnUiThread(new ShowDialogRunnable(builder));
		}
	}

}
