/*
 * Shows the stored Locations as a list of status rows and lets the user record, time-record,
 * rename, inspect, delete and add cells to them. Rows come from the DataStore through
 * loadLocations and buildRows, and refreshList attaches them to the ListView with a
 * StatusRowAdapter. Dialogs are created once per ID as near-empty shells in onCreateDialog and
 * filled before each showing in onPrepareDialog from the shared fields location, affectedRules,
 * rows and pendingCell. The static helpers take the activity as a parameter and act on those same
 * fields, so location must be set before any of them runs. Cell location updates and the help-tip
 * popups live only between resume and pause.
 */
package com.ralsanex.proference.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsanex.proference.GeoFix;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.CellTowerMapActivity;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.location.LocationRecorderService;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.storage.DataStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity to set up Locations.
 */
public class LocationsActivity extends Activity {
	
	/** Cell the Activity should be deleting. **/
	Cell pendingCell;
	/** Rules that make use of the Location being deleted. **/
	LinkedList affectedRules;
	/** Location currently being worked on. **/
	Location location;
	/** List of rows of locations. **/
	List rows;
	/** ListView into which rows are inserted. **/
	ListView listView;
	/** EditText being used to enter a name in a dialog. **/
	EditText renameInput;
	/** Current Cell's cellID. **/
	private TextView cidText;
	/** EditText for the name of a new Location **/
	private EditText nameInput;
	/** For persisting Locations **/
	DataStore store;
	/** Custom bindings **/
	StatusRowAdapter adapter;
	/** Current cell **/
	Cell currentCell;
	/** Allow us to access variables from within Handlers et al **/
	static LocationsActivity instance;
	/** Set once timed auto recording has been started **/
	boolean autoRecording = false;
	
	Cell selectedCell;
	
	/**
	 * Runs help-tip popups, their dismissals and deferred error dialogs on the UI thread; onPause
	 * removes pending tip runnables from this same handler.
	 */
	final Handler handler = new Handler();
	
	// if LocationsActivity paused, remove any callbacks
	private final List tipCallbacks = new LinkedList();
	/**
	 * Set to true when the map screen returns result code 2, just before the add-cell dialog is
	 * shown.
	 */
	boolean addingCell;
	
	public LocationsActivity() {
		// Each new activity replaces the static reference, so code reading instance sees the most
		// recently constructed activity.
		instance = this;
	}
	
	/**
	 * Created with this activity, registered for cell location changes in onResume and
	 * unregistered in onPause.
	 */
	private final PhoneStateListener signalListener
		= new CellLocationListener(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/* Register for Cell location changes. */
		final TelephonyManager telManager 
			= (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		// Paired with LISTEN_NONE in onPause, so cell updates only arrive while the activity is in
		// the foreground.
		telManager.listen(signalListener, PhoneStateListener.LISTEN_CELL_LOCATION);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// The help tips default to on when the preference has never been set.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ui.helpScreens", true)) {			
			// rows must already be built here; an empty list gets a tip pointing at the name
			// input.
			if (rows.size() == 0) {
				// no locations found, so let's suggest creating one
				
	            final Handler h = handler;
	            final LocationsActivity a = instance;
	            final EditText et = nameInput;
	            
	        	final LayoutInflater layoutInflater = LayoutInflater.from(a);
	        	final View view = layoutInflater.inflate(R.layout.tip_top_right, null, false);
	        	final TextView text = (TextView) view.findViewById(R.id.tip);
	        	text.setText(R.string.tip_create_loc_name);
	        	
	        	final PopupWindow popupWindow = new PopupWindow(view);
	            popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
	            
	            final TextPopupOffsetRunnable pRunnable = new TextPopupOffsetRunnable(popupWindow, et);
	            // Timeline: the tip appears after 1 s and is dismissed at 6 s.
	            h.postDelayed(pRunnable, 1000);
	            
	            final MenuPopupDismissRunnable dRunnable = new MenuPopupDismissRunnable(popupWindow);
	            h.postDelayed(dRunnable, 6000);
	            
	            // Grouping both runnables with the popup lets onPause cancel whichever is still
	            // pending.
	            final PopupDismisser dismisser = new PopupDismisser(Arrays.asList(new Runnable[] {
	            		pRunnable, 
	            		dRunnable
	            }), popupWindow);
	            
	            tipCallbacks.add(dismisser);
			}
			
			// Exactly one Location that is not recording and has no cells gets a two-step tip.
			if (rows.size() == 1) {
				// Rows are DescribableStatusWrapper objects built by buildRows, so getRule returns
				// the wrapped Location.
				Location l = (Location) ((DescribableStatusWrapper) rows.get(0)).getRule();
				
				if (l.isRecording() == false && l.getCells().size() == 0) {
					
					final Handler h = handler;
		            final LocationsActivity a = instance;
		            final ListView view = listView;
		            
		        	final LayoutInflater layoutInflater = LayoutInflater.from(a);
		        	final View popupView = layoutInflater.inflate(R.layout.tip_top_left, null, false);
		        	final TextView popupText = (TextView) popupView.findViewById(R.id.tip);
		        	popupText.setText(R.string.tip_first_loc_created1);
		        			        	
		        	final PopupWindow popupWindow = new PopupWindow(popupView);
		            popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		            
		            List callbacks = new LinkedList();
		            
		            // add the popup
		            final ListPopupOffsetRunnable pRunnable = new ListPopupOffsetRunnable(view, popupWindow);
		            // Timeline: the first popup shows at 1 s and is silently dismissed at 4 s; the
		            // second shows at 4.5 s and is dismissed at 10 s, so the two never overlap.
		            h.postDelayed(pRunnable, 1000);
		            callbacks.add(pRunnable);
		            
		            // register callback for dismissal
		            final ListPopupSilentDismissRunnable dRunnable = new ListPopupSilentDismissRunnable(popupWindow);
		            h.postDelayed(dRunnable, 4000);
		            callbacks.add(dRunnable);
		            
		            final View popupView2 = layoutInflater.inflate(R.layout.tip_top_right, null, false);
		        	final TextView popupText2 = (TextView) popupView2.findViewById(R.id.tip);
		        	popupText2.setText(R.string.tip_first_loc_created2);
		        			        	
		        	final PopupWindow popupWindow2 = new PopupWindow(popupView2);
		        	popupWindow2.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
		            
		            // add the second popup
		            final ListPopupFixedOffsetRunnable pRunnable2 = new ListPopupFixedOffsetRunnable(view, popupWindow2);
		            h.postDelayed(pRunnable2, 4500);
		            callbacks.add(pRunnable2);
		            
		            final PopupDismissRunnable dRunnable2 = new PopupDismissRunnable(popupWindow2);
		            h.postDelayed(dRunnable2, 10000);
		            callbacks.add(dRunnable2);
		            
		            // One dismisser covers all four runnables and both popups.
		            final PopupDismisser dismisser = new PopupDismisser(callbacks, popupWindow, popupWindow2);
				
		            tipCallbacks.add(dismisser);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		final TelephonyManager telManager 
			= (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		telManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		
		// Cancels every pending tip runnable; clearing the list afterwards lets the next resume
		// start with no stale entries.
		for (PopupDismisser pd: (List<PopupDismisser>) tipCallbacks) {
			pd.cancelAll(handler);
			ProferenceLog.debug("Removed callback");
		}
		tipCallbacks.clear();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is the LocationsChangedReceiver field created with this activity.
		unregisterReceiver(receiver);
	}
	
	private final BroadcastReceiver receiver = new LocationsChangedReceiver(this);

	/* For the dialog that lists the Locations a Cell can be added to */
	private static final int CONTEXT_DIALOG_ID = 1;

	/* For the dialog that displays a listing of Cells stored on a Location */
	static final int CELLS_DIALOG_ID = 2;
	
	/* For the dialog that confirms deleting a Location */
	static final int DELETE_CONFIRM_DIALOG_ID = 4;

	/* For the dialog that picks the end time of a timed recording */
	private static final int SPECIFY_END_TIME_ID = 8;

	/** For the dialog that prompts for a Location name **/
	private static final int RENAME_LOC_ID = 16;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog strings are resolved through the application context rather than this activity.
		final Context appContext = ProferenceApplication.getContext();

		switch (id) {

			case SPECIFY_END_TIME_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setTitle(appContext.getString(R.string.locations_spec_end_time));
				// The TimePicker is handed to the OK listener, which reads the chosen time from
				// it.
				final TimePicker tp = new TimePicker(instance);
				d.setView(tp);
				d.setPositiveButton(appContext.getString(R.string.ok), new TimePickerOkListener(this, tp));
				return d.create();
			}

			case RENAME_LOC_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setTitle(appContext.getString(R.string.locations_rename_title))
					.setIcon(R.drawable.location);
				// Kept in a field so onPrepareDialog can reset its text each time; location must
				// be non-null at this point.
				this.renameInput = new EditText(this);
				this.renameInput.setText(location.getName());
				d.setView(renameInput);
				// Placeholder listener; onPrepareDialog replaces the positive button with a
				// SaveNameClickListener before each showing.
				d.setPositiveButton(appContext.getString(R.string.ok), new NoOpClickListener(this));
				return d.create();
			}

			case CONTEXT_DIALOG_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setTitle(appContext.getString(R.string.locations_addCid));
				// An empty items array still gives the dialog a ListView, which onPrepareDialog
				// fills through its own adapter.
				d.setItems(new String[] {}, new EmptyDialogClickListener(this));
				return d.create();
			}

			case CELLS_DIALOG_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setTitle(appContext.getString(R.string.locations_unknown));
				d.setItems(new String[] {}, new EmptyDialogClickListener(this));
				return d.create();
			}
			
			case DELETE_CONFIRM_DIALOG_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				// Empty title and message give the dialog title and message areas that
				// onPrepareDialog fills in later.
				d.setTitle("");
				d.setMessage("");
				d.setNegativeButton(appContext.getString(R.string.cancel), new EmptyDialogClickListener(this));
				d.setPositiveButton(appContext.getString(R.string.ok), new EmptyDialogClickListener(this));
				return d.create();
			}

			default:
				// Unknown dialog IDs throw rather than return null.
				throw new IllegalArgumentException("" + id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		final Context appContext = ProferenceApplication.getContext();

		// Runs before every showing of a reused dialog, so the content reflects the current field
		// values.
		switch (id) {

			case SPECIFY_END_TIME_ID:
				break;

			case RENAME_LOC_ID: {
				final AlertDialog d = (AlertDialog) dialog;
				// The dialog instance is reused, so both the title and the text are reset to the
				// current Location's name here.
				d.setTitle(appContext.getString(R.string.locations_rename, location.getName()));
				this.renameInput.setText(location.getName());
				d.setButton(AlertDialog.BUTTON1, appContext.getString(R.string.ok), new SaveNameClickListener(this));
			}
			break;

			// adding a Cell to a Location
			case CONTEXT_DIALOG_ID: {
				final AlertDialog d = (AlertDialog) dialog;
				// Every Location row is offered as a target; the click listener gets the adapter
				// to map the clicked position to a Location.
				final DescribableListAdapter ra = new DescribableListAdapter(LocationsActivity.this, rows);
				final ListView v = d.getListView();
				v.setAdapter(ra);
				v.setOnItemClickListener(new AddCellClickListener(this, ra, appContext, dialog));
				break;
			}

			case CELLS_DIALOG_ID:
				// With no current Location the dialog keeps whatever title and list it had before.
				if (location != null) {
					final AlertDialog d = (AlertDialog) dialog;
					d.setTitle(appContext.getString(R.string.locations_cells_for, location.getName()));
					
					final LinkedList celldescs = new LinkedList();
					for (Cell cell: (List<Cell>) location.getCells()) {
						celldescs.add(new CellItem(LocationsActivity.this, cell));
					}
					final DescribableListAdapter ra = new DescribableListAdapter(LocationsActivity.this, celldescs);
					final ListView v = d.getListView();
					v.setAdapter(ra);
					v.setOnItemClickListener(new CellSelectListener(LocationsActivity.this, dialog));
				}
				break;
				
			case DELETE_CONFIRM_DIALOG_ID: {
				final AlertDialog d = (AlertDialog) dialog;
				
				final StringBuilder sb = new StringBuilder();
				
				// Joins rule names with ", " and puts " & " before the last, e.g. rules A, B, C
				// give "'A', 'B' & 'C'" and a single rule gives "'A'".
				for (Rule r: (LinkedList<Rule>) affectedRules) {
					if (sb.length() > 0) {
						if (affectedRules.getLast().equals(r)) {
							sb.append(" & ");
						} else {
							sb.append(", ");
						}
					}
					sb.append("'" + r.getName() + "'");
				}

				final StringBuilder messageb = new StringBuilder();
				// The lead sentence depends on the count: 0, 1 or more rules; the names and the
				// addendum are appended only when at least one rule is affected.
				if (affectedRules.size() <= 0) {
					messageb.append(appContext.getString(R.string.locations_0_affected));
				} else if (affectedRules.size() == 1) {
					messageb.append(appContext.getString(R.string.locations_1_affected));
				} else if (affectedRules.size() > 1) {
					messageb.append(appContext.getString(R.string.locations_X_affected));
				}	

				if (affectedRules.size() > 0) {
					messageb.append(" ");
					messageb.append(sb);
					messageb.append(" ");
					messageb.append(appContext.getString(R.string.locations_confirm_delete_addendum));
				}			

				d.setTitle(appContext.getString(R.string.locations_confirm_delete));
				d.setMessage(messageb);
				// BUTTON2 is the negative and BUTTON1 the positive button; both listeners are set
				// again on each showing.
				d.setButton(AlertDialog.BUTTON2, appContext.getString(R.string.cancel), new CancelClickListener(this, d));
				d.setButton(AlertDialog.BUTTON1, appContext.getString(R.string.ok), new ReloadClickListener(this));
				
				break;
			}
				
			default:
				throw new IllegalArgumentException("" + id);
		}
	}

	/**
	 * Look up the position of a Cell and show it on a map. If it can't be resolved,
	 * offer to add it to a Location (when coming from the history) or to delete it
	 * from the current Location.
	 */
	static void showCellOnMap(LocationsActivity activity, int cellId, int lac, String locationName, boolean fromHistory) {
		try {
			// Resolving the cell may throw IOException, which switches to the error dialog below.
			final GeoFix position = ProferenceUtils.fetchLocation(cellId, lac);
			final double lat = position.getLatitude();
			final double lng = position.getLongitude();
			final int range = position.getAccuracy();
			// Request code 1; the map screen's result code is handled in onActivityResult, where 1
			// deletes and 2 adds the cell.
			activity.startActivityForResult(
				new Intent(activity, CellTowerMapActivity.class)
					.putExtra("lat", lat)
					.putExtra("long", lng)
					.putExtra("range", range)
					.putExtra("location", locationName)
					.putExtra("cell", cellId)
					.putExtra("history", fromHistory),
				1
			);
		} catch (IOException e) {
			final Context appContext = ProferenceApplication.getContext();
			ProferenceLog.logThrowable("Could not resolve CELL", e);
			final AlertDialog.Builder d = new AlertDialog.Builder(activity);
			d.setTitle(appContext.getString(R.string.fail));
			d.setMessage(appContext.getString(R.string.locations_cell_not_found, e.getClass().getSimpleName(), e.getMessage()));
			d.setPositiveButton(appContext.getString(R.string.ok), new DismissClickListener(activity));
			// The neutral button depends on where the cell came from: history cells can be added
			// to a Location, others deleted from the current one.
			if (fromHistory) {
				ProferenceLog.debug("Enabling user to add to a location from history");
				d.setNeutralButton(R.string.locations_add_to_loc, new SelectHistoryCellListener(activity, cellId, lac));
			} else {
				ProferenceLog.debug("Enabling user to delete cell from a location");
				d.setNeutralButton(R.string.locations_delete_cell, new RetryClickListener(activity));
			}
			// The dialog is posted to the handler, so it is shown later from the UI thread's
			// message queue.
			activity.handler.post(new ShowDialogRunnable(activity, d));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Dispatches on the result code only; the request code is not checked.
		switch (resultCode) {
			// delete
			case 1:
				ProferenceLog.debug("Deleting cell");
				// location and pendingCell must be set before the map is opened; a cell missing
				// from the list makes remove return false and throws.
				boolean removed = location.getCells().remove(pendingCell);
				if (!removed) {
					throw new IllegalStateException("Could not remove " + pendingCell + " from " + location);
				} else {
					pendingCell = null;
					// Only the changed Location is saved.
					store.saveAll(new Location[] { location });
				}
				break;

			case 2:
				// adding a Cell to a location
				{
					ProferenceLog.debug("Adding cell to location");
					// note that we are adding a Cell
					addingCell = true;
					showDialog(CONTEXT_DIALOG_ID);
					break;
				}

			// Any other result code, such as a cancelled map screen, is only logged.
			default:
				ProferenceLog.debug("Delete NOT clicked");
		}
	}

	/**
	 * Load or reload the Locations from the DataStore. Easiest way to
	 * get the reloaded data in the UI.
	 */
	final void loadLocations() {
		final List locations = store.findAll(Location.class);
		buildRows(locations);
	}

	/**
	 * Wrap each of the given Locations in a row. Locations being recorded are
	 * marked pending, those containing the current Cell are checked.
	 * 
	 * @param locations
	 */
	final void buildRows(List locations) {
		// A fresh list each time; an adapter built on the old list keeps showing it until
		// refreshList or deleteLocation sets a new adapter.
		rows = new LinkedList();

		for (Iterator it = locations.iterator(); it.hasNext(); ) {
			Location location = (Location) it.next();

			DescribableStatusWrapper candidate = new DescribableStatusWrapper(location);
			// Locations still recording are shown as pending.
			candidate.setPending(location.isRecording());

			// Membership is decided by the cell list's contains, so Cell equality decides which
			// rows are checked.
			if (location.getCells().contains(currentCell)) {
				candidate.setChecked(true);
			} else {
				candidate.setChecked(false);
			}
			rows.add(candidate);
		}
	}

	/**
	 * Rebuild the list adapter, optionally reloading the Locations first, and
	 * attach the list's click, long click and context menu listeners.
	 */
	static void refreshList(LocationsActivity activity, boolean reload) {
		if (reload) {
			activity.loadLocations();
		}
		// A new adapter is built on every refresh instead of notifying the old one, and the
		// listeners are attached again each time.
		activity.adapter = new StatusRowAdapter(activity, activity.rows);
		activity.listView.setAdapter(activity.adapter);
		ProferenceLog.verbose("List adapter updated");
		activity.listView.setOnItemLongClickListener(new SelectLocationLongClickListener(activity));
		activity.listView.setOnCreateContextMenuListener(new ContextMenuCreator(activity));
		activity.listView.setOnItemClickListener(new SelectLocationClickListener(activity));
	}

	/**
	 * Update the cell id label.
	 */
	protected final void updateCidLabel() {
		// A missing cell or a non-positive id shows the unknown label; otherwise id and area code
		// are joined, e.g. id 1234 and area code 56 give "1234:56".
		if (currentCell == null || currentCell.getCellId() <= 0) {
			cidText.setText(R.string.locations_unknown_cid);

		} else {
			cidText.setText(
				currentCell.getCellId() + ":" + currentCell.getLocationAreaCode()
			);
		}
	}

	private static final int HISTORY_ID = 0;

	/**
	 * Specify options for the Menu: a view of the Cells the phone
	 * has recently been in.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first stops the history item from being added again each time the menu is
		// prepared.
		menu.clear();
		menu.add(0, HISTORY_ID, 0, R.string.cellhistory)
			.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

			case HISTORY_ID: {
				final AlertDialog.Builder d = new AlertDialog.Builder(this);
				d.setTitle(R.string.locations_recent);

				// The same history list feeds the adapter and the click listener, so a clicked
				// position maps to the same Cell.
				final LinkedList<Cell> history = DeviceState.getInstance().getCellHistory();
				d.setAdapter(
					new HistoryAdapter(this, this, history, history), 
					new HistoryItemClickListener(this, history)
				);
				d.show();
				return true;
			}

			default:
				throw new IllegalArgumentException("" + item.getItemId());
		}
	}

	/**
	 * Fill the context menu of a Location row.
	 */
	static void populateContextMenu(LocationsActivity activity, ContextMenu menu) {
		final Context appContext = ProferenceApplication.getContext();
		menu.setHeaderTitle(appContext.getString(R.string.options));
		// A recording Location offers only Stop; a non-recording one offers Record and Auto-record
		// unless a timed recording is already running, in which case neither appears; Delete,
		// Rename and Details are always added.
		if (activity.location.isRecording()) {
			menu.add(appContext.getString(R.string.locations_stop))
				.setOnMenuItemClickListener(new StopRecordingListener(activity));
		} else if (!activity.autoRecording) {
			menu.add(appContext.getString(R.string.locations_rec))
				.setOnMenuItemClickListener(new StartRecordingListener(activity));
			menu.add(appContext.getString(R.string.locations_auto_rec))
				.setOnMenuItemClickListener(new ShowEndTimeDialogListener(activity));
		}
		menu.add(appContext.getString(R.string.locations_delete))
			.setOnMenuItemClickListener(new ConfirmDeleteLocationListener(activity));
		menu.add(R.string.locations_rename)
			.setOnMenuItemClickListener(new ShowRenameDialogListener(activity));
		menu.add(R.string.locations_details)
			.setOnMenuItemClickListener(new ShowCellsDialogListener(activity));
	}

	/**
	 * Find the Rules that use the current Location, directly, through a NOT
	 * or through an OR.
	 */
	static LinkedList findAffectedRules(LocationsActivity activity) {
		// activity.location must be non-null; matching uses equals on the Location.
		ProferenceLog.debug("Checking which Rules make use of location '" + activity.location.getName() + "'");
		final LinkedList affected = new LinkedList();
		// Only top-level conditions, the direct inner condition of a NOT and the direct members of
		// an OR are inspected.
		for (Rule rule: (List<Rule>) activity.store.findAll(Rule.class)) {
			for (Condition condition: (List<Condition>) rule.getConditions()) {
				if (condition instanceof InLocationCondition) {
					if (((InLocationCondition) condition).getLocation().equals(activity.location)) {
						ProferenceLog.debug("Rule '" + rule.getName() + "' uses it directly");
						// The contains check keeps a rule that matches through several conditions
						// to a single entry.
						if (!affected.contains(rule)) affected.add(rule);
					}
					continue;
				}
				if (condition instanceof NOT) {
					final Condition inner = ((NOT) condition).getCondition();
					if (inner instanceof InLocationCondition && ((InLocationCondition) inner).getLocation().equals(activity.location)) {
						ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a NOT");
						if (!affected.contains(rule)) affected.add(rule);
					}
					continue;
				}
				if (condition instanceof OR) {
					for (Condition inner: (List<Condition>) ((OR) condition).getConditions()) {
						if (inner instanceof InLocationCondition && ((InLocationCondition) inner).getLocation().equals(activity.location)) {
							ProferenceLog.debug("Rule '" + rule.getName() + "' uses it through a OR");
							// A rule is added only once, however many of its conditions match.
							if (!affected.contains(rule)) affected.add(rule);
						}
					}
				}
			}
		}
		if (affected.size() > 0) {
			ProferenceLog.debug(affected.size() + " rules are affected");
		} else {
			ProferenceLog.debug("No rules are affected");
		}
		return affected;
	}

	/**
	 * Start recording the current Location until the given time.
	 */
	static void startTimedRecording(LocationsActivity activity, GregorianCalendar endTime) {
		// an end time already passed means the same time on the next day
		if (endTime.getTimeInMillis() - System.currentTimeMillis() < 0L) {
			// Only one day is added: with now 18:00 and a picked end of 08:00, the end time
			// becomes 08:00 the next day.
			endTime.setTimeInMillis(endTime.getTimeInMillis() + 86400000L);
		}
		ProferenceLog.info("Starting timed auto location recorded until "
			+ ProferenceLog.dateFormat.format(endTime.getTime()));
		// Set before starting the service; while true, populateContextMenu hides both record
		// options on non-recording Locations.
		activity.autoRecording = true;
		// The service gets the Location id, the end time in epoch milliseconds and the timed flag
		// as extras.
		final Intent intent = new Intent("profCom_LOCATION_RECORD", null, activity, LocationRecorderService.class);
		intent.putExtra("uid", activity.location.getId());
		intent.putExtra("endTime", endTime.getTime().getTime());
		intent.putExtra("timed_auto_record", true);
		activity.startService(intent);
	}

	/**
	 * Remove the current Location from every Rule that uses it, then delete it
	 * and refresh the list.
	 */
	static void deleteLocation(LocationsActivity activity) {
		for (Rule rule: (List<Rule>) activity.store.findAll(Rule.class)) {
			final List conditions = rule.getConditions();
			// Removals are collected and run after the loop, because changing the conditions list
			// while iterating it with a for-each loop would throw ConcurrentModificationException.
			final List removals = new LinkedList();
			for (Condition condition: (List<Condition>) conditions) {
				if (condition instanceof InLocationCondition) {
					final InLocationCondition inLocation = (InLocationCondition) condition;
					if (inLocation.getLocation().equals(activity.location)) {
						removals.add(new DirectConditionRunnable(activity, rule, inLocation));
					}
					continue;
				}
				if (condition instanceof NOT) {
					final Condition inner = ((NOT) condition).getCondition();
					if (inner instanceof InLocationCondition && ((InLocationCondition) inner).getLocation().equals(activity.location)) {
						// The whole NOT condition is passed, not just its inner condition.
						removals.add(new NotConditionRunnable(activity, rule, condition));
					}
					continue;
				}
				if (condition instanceof OR) {
					final OR or = (OR) condition;
					for (Condition inner: (List<Condition>) or.getConditions()) {
						if (inner instanceof InLocationCondition && ((InLocationCondition) inner).getLocation().equals(activity.location)) {
							// Both the OR and the matching inner condition are passed, so the
							// removal can act on that member of the OR.
							removals.add(new OrConditionRunnable(activity, rule, or, inner));
						}
					}
				}
			}
			if (removals.size() > 0) {
				for (Runnable removal: (List<Runnable>) removals) {
					removal.run();
				}
				// Only rules that actually changed are saved.
				activity.store.saveAll(new Rule[] { rule });
			}
		}
		// The Location is deleted only after every rule that used it has been updated and saved.
		activity.store.delete(activity.location);
		activity.loadLocations();
		// Same result as refreshList without reloading twice and without attaching the listeners
		// again.
		activity.adapter = new StatusRowAdapter(activity, activity.rows);
		activity.listView.setAdapter(activity.adapter);
	}

}
