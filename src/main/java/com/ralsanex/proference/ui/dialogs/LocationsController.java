/*
 * Drives the locations screen: it binds the location list and its handlers, builds and prepares
 * the screen's dialogs, tracks the current phone cell, and reloads rows when locations change.
 * setUp must run first, since it creates the adapter and the cell listener that later calls use.
 * startListening and stopListening register and unregister the telephony listener and the change
 * receiver as a pair. Dialog state lives in package fields, so listener classes in this package
 * can set it before a dialog is shown and read it when its choice is handled.
 */
package com.ralsanex.proference.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralsanex.proference.GeoFix;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.ProferenceUtils;
import com.ralsanex.proference.R;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.CellTowerMapActivity;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.CellSighting;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;
import com.ralsanex.proference.ui.StatusRowAdapter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class LocationsController {

    /**
     * Created once in the constructor, so the same instance is both registered and unregistered.
     */
    private final BroadcastReceiver changeReceiver;
    /**
     * Bound to the thread that constructs the controller; showCellOnMap posts its error dialog
     * through it.
     */
    final Handler handler = new Handler();
    private ListView listView;

    /**
     * Rules affected by deleting the current location. Dialog 4 reads it to build its warning, so
     * it must be set before that dialog is prepared.
     */
    protected LinkedList<Rule> affectedRules;
    /**
     * Set together with addingCell when a cell is chosen for adding to a location.
     */
    Cell newCell;
    boolean addingCell;
    private PhoneStateListener phoneStateListener;
    /**
     * Null until setUp runs. It is shared with dialogs 0 and 1 and refilled by reloadItems and the
     * change receiver.
     */
    StatusRowAdapter adapter;
    /**
     * The location that dialogs 3, 4 and 16 and onDeleteChoice act on. Dialogs 4 and 16 and choice
     * 1 read it without a null check.
     */
    Location location;
    /**
     * The cell the phone is on, if known. buildItems sets checked flags only when it is non-null.
     */
    Cell currentCell;
    TextView currentCellText;
    /**
     * The cell that choice 1 of onDeleteChoice removes from location; it is cleared after a
     * successful removal.
     */
    Cell cellToRemove;

    public LocationsController() {
        changeReceiver = new LocationsChangeReceiver(this);
    }

    /**
     * Binds views from the activity's layout and creates the adapter and the phone state listener.
     * It must run before startListening or any use of adapter.
     */
    public final void setUp(RulesActivity activity) {
        listView = (ListView)activity.findViewById(R.id.locationList);
        currentCellText = (TextView)activity.findViewById(R.id.currentCellIdTxt);
        
        List<Location> items = ProferenceApplication.getStore().findAll(Location.class);
        // Initial rows come straight from the store; later reloads go through reloadItems or the
        // change receiver.
        adapter = new StatusRowAdapter(activity, buildItems(items));
        // TODO better impl?
        listView.setDivider(
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x11111111, 0xBBBBBBBB}));
        // The divider height is in pixels.
        listView.setDividerHeight(8);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        
        // Kept in a field so stopListening can unregister the same instance.
        phoneStateListener = new CellLocationListener(this, activity);
        
        activity.findViewById(R.id.addCurrentCellBtn).setOnClickListener(new ShowAddDialogListener(this, activity));

        listView.setOnItemLongClickListener(new LocationLongClickListener(this));
        listView.setOnCreateContextMenuListener(new LocationContextMenuListener(this, activity));
        listView.setOnItemClickListener(new LocationItemClickListener(this, activity));
    }

    /**
     * Rebuilds rows from the store the same way the change receiver does; clearing first prevents
     * duplicate rows.
     */
    void reloadItems() {
        adapter.clear();
        for (Object object : buildItems(ProferenceApplication.getStore().findAll(Location.class))) {
            DescribableStatusWrapper wrapper = (DescribableStatusWrapper) object;
            adapter.add(wrapper);
        }
    }

    /**
     * Builds a bare dialog per id, which populateDialog then fills for each showing. List dialogs
     * therefore start with no items and get their adapter later. Unknown ids throw.
     */
    public final Dialog createDialog(final RulesActivity activity, int dialogId) {
        final Context context = ProferenceApplication.getContext();
        AlertDialog.Builder builder;
        Dialog dialog = null;
        switch (dialogId) {
            case 1:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.locations_addCid));
                // A non-null but empty items array still makes the dialog create a ListView, which
                // prepareDialog later gives the real adapter.
                builder.setItems(new String[0], new NoOpClickListener());
                dialog = builder.create();
                break;
            case 0:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.locations_addCid));
                builder.setItems(new String[0], new NoOpClickListener());
                dialog = builder.create();
                break;
            case 2:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.newLocationTitle));
                builder.setMessage(activity.getString(R.string.newLocationMessage));
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                EditText text = new EditText(activity);
                text.setHint(R.string.newLocationTextHint);
                // The fixed id 12345 lets prepareDialog find this field again.
                text.setId(12345);
                builder.setView(text);
                builder.setNegativeButton(
                    activity.getString(R.string.cancel), 
                    new NoOpClickListener());
               
                builder.setPositiveButton(
                    activity.getString(R.string.ok), 
                    new AddLocationListener(text, activity, dialogId));
                dialog = builder.create();
                break;
            case 3:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.locations_unknown));
                builder.setItems(new String[0], new NoOpClickListener());
                dialog = builder.create();
                break;
            case 4:
                builder = new AlertDialog.Builder(activity);
                // prepareDialog overwrites this title and message every time id 4 is shown.
                builder.setTitle("asdf");
                builder.setMessage("asdf");
                builder.setNegativeButton(context.getString(R.string.cancel),
                        new NoOpClickListener());
                builder.setPositiveButton(context.getString(R.string.ok),
                        new NoOpClickListener());
                dialog = builder.create();
                break;
            case 8:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.locations_spec_end_time));
                TimePicker time = new TimePicker(activity);
                builder.setView(time);
                
                // The picker is handed to the listener so it can read the chosen time when OK is
                // pressed.
                builder.setPositiveButton(context.getString(R.string.ok), new TimedRecordListener(time, this, activity));
                dialog = builder.create();
                break;
            case 16:
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(context.getString(R.string.locations_rename_title));
                builder.setIcon(R.drawable.location);
                EditText nameText = new EditText(activity);
                nameText.setId(12345);
                // Reads location's name at creation, so location must be set first; prepareDialog
                // refreshes the text on later showings.
                nameText.setText(location.getName());
                builder.setView(nameText);
                
                builder.setPositiveButton(
                    context.getString(R.string.ok), 
                    new NoOpClickListener());
                dialog = builder.create();
                break;
            default:
                throw new IllegalArgumentException("" + dialogId);
        }
        return dialog;
    }

    /**
     * Both this method and createDialog accept the same ids: 0 to 4, 8 and 16.
     */
    public final void populateDialog(RulesActivity activity, int dialogId, Dialog dialog) {
        LocationDialogs.prepareDialog(activity, this, dialogId, dialog);
    }

    /**
     * Registers cell-location updates and the config-change receiver. Call stopListening with the
     * same activity to undo both.
     */
    public final void startListening(RulesActivity activity) {
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION);
        // Broadcasts with this action reload the list through LocationsChangeReceiver.
        activity.registerReceiver(changeReceiver, new IntentFilter("profCom_CONFIG_CHANGE"));
    }

    public final void stopListening(RulesActivity activity) {
        TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        activity.unregisterReceiver(changeReceiver);
    }

    /**
     * which picks the action. 1 removes cellToRemove from location and saves it, 2 sets addingCell
     * and opens dialog 0, and any other value only logs.
     */
    public final void onDeleteChoice(RulesActivity activity, int which) {
        if (which == 1) {
            ProferenceLog.debug("Deleting cell");
            boolean remove = location.getCells().remove(cellToRemove);
            // A failed removal throws, leaving cellToRemove set and nothing saved.
            if (!remove) {
                throw new IllegalStateException("Could not remove " + cellToRemove + " from " + location);
            }
            cellToRemove = null;
            // Persists the changed location through the store.
            ProferenceApplication.getStore().saveAll(location);
        }
        else if (which == 2) {
            ProferenceLog.debug("Adding cell to location");
            addingCell=true;
            activity.showDialog(0);
        } else {
            ProferenceLog.debug("Delete NOT clicked");
        }
    }

    /**
     * Wraps each location for the status adapter. pending mirrors isRecording, and checked is true
     * only when the current cell is among the location's cells. For example, if the phone is on
     * cell C and only the location named Home contains C, only Home's row is checked. With no
     * current cell, every checked flag keeps its default of false.
     */
    List buildItems(List locations) {
        List items = new LinkedList();
        for (Object object : locations) {
            Location l = (Location) object;
            DescribableStatusWrapper wrapper = new DescribableStatusWrapper(l);
            wrapper.setPending(l.isRecording());
            if (currentCell != null) {
                if (l.getCells().contains(currentCell)) {
                    wrapper.setChecked(true);
                } else {
                    wrapper.setChecked(false);
                }
            }
            items.add(wrapper);
        }
        return items;
    }

    /**
     * Handles the screen's menu choices, and any other id closes the drawers. It always returns
     * true, so every item counts as handled.
     */
    public final boolean handleMenuItem(final RulesActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.newLocation:
                // Dialog 2 asks for a new location's name.
                activity.showDialog(2);
                break;
            case R.id.cellHistory:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.locations_recent);
                LinkedList<CellSighting> cellHistory = DeviceState.getInstance().getCellHistory();
                // The same history list feeds the adapter and the click listener, so a clicked
                // position maps to the sighting shown in that row.
                builder.setAdapter(new CellHistoryAdapter(this, activity, cellHistory, activity, cellHistory), new HistoryCellClickListener(this, cellHistory, activity));
                builder.show();
                break;
            default:
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
        }
        return true;
    }

    /**
     * Looks up the cell's position and opens the map screen. If the lookup fails, it shows an
     * error dialog that also offers to add the cell to a location.
     */
    void showCellOnMap(RulesActivity activity, int cellId, int cellType, String locationName) {
        try {
            // Only IOException from the lookup is caught; any other exception propagates.
            GeoFix position = ProferenceUtils.fetchLocation(cellId, cellType);
            double latitude = position.getLatitude();
            double longitude = position.getLongitude();
            int range = position.getAccuracy();
            // Request code 1 identifies this screen's result to the activity. The extras carry the
            // position, accuracy range, location name and cell id.
            activity.startActivityForResult(new Intent(activity, CellTowerMapActivity.class).putExtra("lat", latitude)
                    .putExtra("long", longitude).putExtra("range", range).putExtra("location", locationName)
                    .putExtra("cell", cellId).putExtra("history", true), 1);
        } catch (IOException e) {
            Context context = ProferenceApplication.getContext();
            ProferenceLog.logThrowable("Could not resolve CELL", e);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(context.getString(R.string.fail));
            builder.setMessage(context.getString(R.string.locations_cell_not_found, e.getClass().getSimpleName(),
                    e.getMessage()));
            builder.setPositiveButton(context.getString(R.string.ok), new CloseDialogListener(this));
            ProferenceLog.debug("Enabling user to add to a location from history");
            builder.setNeutralButton(R.string.locations_add_to_loc, new AddCellClickListener(this, cellId, cellType, activity));
            // The dialog is posted through the handler, so it is shown on the handler's thread
            // after the current work returns.
            handler.post(new ShowDialogTask(this, builder));
        }
    }
}
