/*
 * Exercises locations through the rules screen's drawer and through LocationRecorderService. The
 * first test creates, fills, renames, inspects and deletes a location, checking the store after
 * each step. The second records cells interactively, answering each confirmation activity, and
 * then on a timer that an alarm ends. The third stores rules whose conditions use a location, then
 * reloads and checks that drawer edits reach those conditions, including nested ones. save builds
 * and stores one rule, and nextRecorderIntent skips queued service starts until it finds one for
 * the recorder, because the test has to run each recorder command itself.
 */
package com.ralsanex.proference;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.LocationRecorderService;
import com.ralsanex.proference.location.UserLocationConfirmationActivity;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.Describable;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ralsanex.proference.Drawer.contextItem;
import static com.ralsanex.proference.Drawer.enterName;
import static com.ralsanex.proference.Drawer.pickLocation;
import static com.ralsanex.proference.Drawer.press;
import static com.ralsanex.proference.Drawer.row;
import static com.ralsanex.proference.Drawer.stored;
import static com.ralsanex.proference.Drawer.storedRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class LocationsTest {

    /** Job 14: the drawer lists the locations with the current cell marked; new, add cell, rename, details, delete. */
    @Test
    public void drawerManagesLocations() throws Exception {
        TestSupport.giveCell(1001, 10);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(activity);
        // Three example locations exist before any edit.
        assertEquals(3, list.getAdapter().getCount()); // the examples

        // A bare RoboMenuItem with the id is enough to trigger the new-location action without
        // building a menu.
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.newLocation));
        enterName("Office");
        // The new location holds no cells, so its row is unchecked; after the current cell 1001/10
        // is added to it, the row is checked.
        assertFalse(row(list, "Office").isChecked());
        activity.findViewById(R.id.addCurrentCellBtn).performClick();
        pickLocation(list, "Office");
        assertTrue(row(list, "Office").isChecked());
        assertEquals("[Cell 1001, area 10]", stored("Office").getCells().toString());
        // The id is kept to show that renaming changes the stored location in place.
        long id = stored("Office").getId();
        // A rule that uses Office, so the later delete must clear its condition.
        save("Quiet at the office", new InLocationCondition(stored("Office")));

        contextItem(activity, list, "Office", R.string.locations_rename);
        enterName("Desk");
        assertNull(stored("Office"));
        // Office is gone but Desk has the same id, so the rename changed the stored location
        // instead of adding a new one.
        assertEquals(id, stored("Desk").getId());

        contextItem(activity, list, "Desk", R.string.locations_details);
        Describable cell = (Describable) ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0);
        // The details list shows a cell as cid:area, here "1001:10".
        assertEquals("1001:10", cell.describe(activity).toString());

        contextItem(activity, list, "Desk", R.string.locations_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(stored("Desk"));
        assertNull(row(list, "Desk"));
        // The store is flushed so that storedRule reads the rule back; its location condition went
        // with the deleted location.
        ProferenceApplication.flushStore();
        assertTrue(storedRule("Quiet at the office").getConditions().isEmpty());
    }

    /** Job 14: recording, interactive (each new cell asked in UserLocationConfirmationActivity) and timed (until an end time). */
    @Test
    public void recordingAddsTheCellsSeen() throws Exception {
        Application app = TestSupport.app();
        TestSupport.giveCell(1001, 10);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(activity);

        // The recording item queues an intent for the recorder; the test builds the service from
        // it and runs each command itself, with start ids 1, 2, 3.
        contextItem(activity, list, "Work", R.string.locations_rec);
        ServiceController<LocationRecorderService> recorder =
            Robolectric.buildService(LocationRecorderService.class, nextRecorderIntent()).create().startCommand(0, 1);
        assertTrue(stored("Work").isRecording());
        // The first cell prompts a confirmation activity, built here from the intent the recorder
        // started.
        UserLocationConfirmationActivity ask =
            Robolectric.buildActivity(UserLocationConfirmationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Accepting adds cell 1001; the click queues another recorder intent, which the next line
        // delivers.
        ask.findViewById(R.id.add).performClick();
        recorder.withIntent(nextRecorderIntent()).startCommand(0, 2);
        // A new cell 1002 prompts again, and Stop ends recording without adding it, so Work keeps
        // only 1001.
        TestSupport.giveCell(1002, 10);
        ask = Robolectric.buildActivity(UserLocationConfirmationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ask.findViewById(R.id.stop).performClick();
        recorder.withIntent(nextRecorderIntent()).startCommand(0, 3);
        assertFalse(stored("Work").isRecording());
        assertEquals("[Cell 1001, area 10]", stored("Work").getCells().toString());

        contextItem(activity, list, "Home", R.string.locations_auto_rec);
        TimePicker until = (TimePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The hour wraps past midnight, for example 23 becomes 1, and the end time asserted below
        // must still be later than now.
        until.setHour((until.getHour() + 2) % 24);
        press(AlertDialog.BUTTON_POSITIVE);
        Intent timed = nextRecorderIntent();
        assertTrue(timed.getLongExtra("endTime", 0) > System.currentTimeMillis());
        // The end time is moved to one second ahead so the test does not wait hours.
        timed.putExtra("endTime", System.currentTimeMillis() + 1000);
        recorder = Robolectric.buildService(LocationRecorderService.class, timed).create().startCommand(0, 1);
        // Home's current cell 1002 is added as soon as timed recording starts.
        assertEquals("[Cell 1002, area 10]", stored("Home").getCells().toString());
        Thread.sleep(1100); // a cell seen after the end time, before the stop alarm, is ignored
        TestSupport.giveCell(1003, 10);
        // Cell 1003 came after the end time, so Home still holds only 1002.
        assertEquals("[Cell 1002, area 10]", stored("Home").getCells().toString());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The stop alarm's pending intent carries the recorder intent that ends the timed
        // recording.
        recorder.withIntent(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()).startCommand(0, 2);
        assertFalse(stored("Home").isRecording());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19776);
        // The finished recording posts a notification counting the cells added, here one.
        assertEquals("1 cell towers were added", shadowOf(done).getContentText().toString());
    }

    /**
     * After a restart the rules are loaded before the drawer's locations, so they hold copies: an added cell and a
     * rename must still reach them, and deleting the location drops the conditions that use it (direct, NOT, OR, AND).
     */
    @Test
    public void locationEditsReachTheRulesThatUseIt() throws Exception {
        TestSupport.giveCell(1001, 10);
        // Home is used four ways: directly, inside NOT, inside an OR with Work, and as the only
        // child of an AND; the OR and the AND are both conditions of the rule "or".
        save("direct", new InLocationCondition(stored("Home")));
        save("not", new NOT(new InLocationCondition(stored("Home"))));
        OR or = new OR();
        or.addCondition(new InLocationCondition(stored("Home")));
        or.addCondition(new InLocationCondition(stored("Work")));
        AND and = new AND();
        and.addChild(new InLocationCondition(stored("Home")));
        save("or", or, and);
        // The store is flushed so the screen below starts from what was saved.
        ProferenceApplication.flushStore();

        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(activity);
        activity.findViewById(R.id.addCurrentCellBtn).performClick();
        pickLocation(list, "Home");
        InLocationCondition direct = (InLocationCondition) storedRule("direct").getConditions().get(0);
        // The cell added in the drawer shows in the rule's own copy of Home.
        assertTrue(direct.getLocation().containsCell(new Cell(1001, 10)));

        contextItem(activity, list, "Home", R.string.locations_rename);
        enterName("House");
        contextItem(activity, list, "House", R.string.locations_delete);
        // The confirmation names each affected rule once; "or" appears once though two of its
        // conditions use the location.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("'direct', 'not' & 'or'"));
        press(AlertDialog.BUTTON_POSITIVE);

        ProferenceApplication.flushStore();
        assertTrue(storedRule("direct").getConditions().isEmpty());
        // The whole NOT condition goes, not just the location inside it.
        assertTrue(storedRule("not").getConditions().isEmpty());
        // The OR keeps only Work's condition, while the AND loses its only child but stays as an
        // empty AND.
        assertEquals("[OR [InLocationCondition [" + stored("Work") + "]], AND []]", storedRule("or").getConditions().toString());
    }

    private static void save(String name, Condition... conditions) {
        // Each call stores a new rule with the conditions in the given order, which the toString
        // check relies on.
        Rule rule = new Rule(1);
        rule.setName(name);
        for (Condition condition : conditions) {
            rule.addCondition(condition);
        }
        ProferenceApplication.getStore().save(rule);
    }

    private static Intent nextRecorderIntent() {
        Intent intent;
        do {
            // Robolectric returns null when no started service is queued, so a missing recorder
            // intent makes the loop throw and fails the test.
            intent = shadowOf(TestSupport.app()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(LocationRecorderService.class.getName()));
        return intent;
    }
}
