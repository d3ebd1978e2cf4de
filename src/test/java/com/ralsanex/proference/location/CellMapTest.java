/*
 * Tests the path from the rules screen to the cell map and back. A cell is chosen from the cell
 * history or from a location's details, RulesActivity starts CellTowerMapActivity once the cell
 * lookup is done, and the map's options menu acts on that cell. The map's result code is handed
 * back to RulesActivity by hand with receiveResult before the stored locations are checked. Each
 * test puts its own StandInServer in the server field, and stopServer stops it after every test.
 * The Drawer helpers open the drawer list, pick a location and run context items. DialogOrder is
 * installed as a shadow.
 */
package com.ralsanex.proference.location;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.maps.MapView;
import com.ralsanex.proference.Drawer;
import com.ralsanex.proference.DialogOrder;
import com.ralsanex.proference.R;
import com.ralsanex.proference.TestSupport;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static com.ralsanex.proference.Drawer.contextItem;
import static com.ralsanex.proference.Drawer.pickLocation;
import static com.ralsanex.proference.Drawer.press;
import static com.ralsanex.proference.Drawer.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class CellMapTest {

    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Job 15: a cell from the history, looked up on the cell server, shown on the map, then added to a location. */
    @Test
    public void historyCellOnTheMapIsAddedToALocation() throws Exception {
        server = TestSupport.standIns(2);
        // Cell 1001 in area 10 is the cell later expected in the map title and in the Work
        // location.
        TestSupport.giveCell(1001, 10);
        TestSupport.boot(); // its cell monitor records the cell history
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(activity);
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.cellHistory));
        // Clicks position 0 of the cell history dialog. A null view is accepted by
        // performItemClick.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

        Intent request = awaitMap(activity);
        CellTowerMapActivity map = Robolectric.buildActivity(CellTowerMapActivity.class, request).setup().get();
        assertEquals("Cell history: cell 1001", map.getTitle().toString());
        // createItem(0) is called directly on the first overlay, so the check does not depend on
        // populate() or on drawing.
        CellTowerOverlayItem tower = (CellTowerOverlayItem) ((CellTowerOverlay)
            ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(0)).createItem(0);
        // Coordinates are in microdegrees: 51507351 is 51.507351 degrees and -127758 is -0.127758
        // degrees.
        assertEquals(51507351, tower.getPoint().getLatitudeE6());
        assertEquals(-127758, tower.getPoint().getLongitudeE6());
        assertEquals(880, tower.getRadius()); // the server's accuracy, in its 110 m steps

        // The RoboMenu is filled by onPrepareOptionsMenu alone, with no onCreateOptionsMenu call,
        // and item 0 is then selected directly.
        Menu menu = new RoboMenu(map);
        map.onPrepareOptionsMenu(menu);
        assertEquals(map.getString(R.string.addToLocation), menu.getItem(0).getTitle().toString());
        map.onMenuItemSelected(0, menu.getItem(0));
        // The map's result is not delivered to RulesActivity on its own here. Its result code is
        // passed back with receiveResult on the original request intent and null data, and
        // pickLocation then completes the add by choosing Work.
        shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), null);
        pickLocation(list, "Work");
        // Work must hold exactly the one history cell, compared through the list's string form.
        assertEquals("[Cell 1001, area 10]", stored("Work").getCells().toString());
    }

    /** A location's cell on the map can be deleted; a cell the server does not know gives a dialog that offers to delete it. */
    @Test
    public void locationCellIsDeletedAndAnUnknownCellExplained() throws Exception {
        server = TestSupport.standIns(2);
        TestSupport.giveCell(1002, 10);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(activity);
        // Adds the current cell, 1002 in area 10, to Home by pressing the add button and then
        // picking Home in the drawer list.
        activity.findViewById(R.id.addCurrentCellBtn).performClick();
        pickLocation(list, "Home");
        // Opens Home's details from its context menu. The first entry of the resulting dialog is
        // the cell just added.
        contextItem(activity, list, "Home", R.string.locations_details);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent request = awaitMap(activity);
        CellTowerMapActivity map = Robolectric.buildActivity(CellTowerMapActivity.class, request).setup().get();
        Menu menu = new RoboMenu(map);
        map.onPrepareOptionsMenu(menu);
        // Item 0 of the prepared menu is the delete command here, and it asks for confirmation
        // before deleting.
        map.onMenuItemSelected(0, menu.getItem(0));
        press(AlertDialog.BUTTON_POSITIVE); // confirm the delete
        shadowOf(activity).receiveResult(request, shadowOf(map).getResultCode(), null);
        // Home must be empty once the map's result code reaches RulesActivity.
        assertTrue(stored("Home").getCells().isEmpty());

        // Cell 9999 in area 99 gets an error from the cell server, so no map is started. The test
        // waits for an alert titled with the fail string instead.
        TestSupport.giveCell(9999, 99);
        activity.findViewById(R.id.addCurrentCellBtn).performClick();
        pickLocation(list, "Home");
        contextItem(activity, list, "Home", R.string.locations_details);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The latest dialog is fetched again on each poll, because the details dialog stays the
        // latest one until the failure dialog appears.
        TestSupport.waitFor(() -> activity.getString(R.string.fail).equals(
            String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cell not found (IOException: Bad return code: 1)", shadowOf(failed).getMessage().toString());
        press(AlertDialog.BUTTON_NEUTRAL); // delete the cell
        // Home must be empty again: cell 1002 was deleted earlier and cell 9999 just now.
        assertTrue(stored("Home").getCells().isEmpty());
    }

    /** The map screen the rules screen starts once the cell server has answered. */
    private static Intent awaitMap(RulesActivity activity) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity takes that same intent and removes it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        // Fails unless the intent starts CellTowerMapActivity.
        assertEquals(CellTowerMapActivity.class.getName(), map.getComponent().getClassName());
        return map;
    }
}
