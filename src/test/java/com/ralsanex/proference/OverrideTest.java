/*
 * Drives the rules list's shield popup through Robolectric to check that its quick actions change
 * a stored rule's override. It also checks that a timed override schedules an alarm whose intent,
 * once handed to the service, puts the rule back to AUTO. The helpers run as a pair: shield opens
 * the popup on the first list row and taps one item, and for a timed item endAt then sets the hour
 * on the latest alert dialog and confirms it. Each test starts a StandInServer and stops it at its
 * end, and DialogOrder is installed as a shadow for the whole class. The last test checks where
 * the popup is placed rather than what it does.
 */
package com.ralsanex.proference;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the shield's quick actions force a rule on, and off until a time, after which the service sets it back to auto. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class OverrideTest {

    /** Taps the first row's shield and the quick action at index item of the popup (index 0 is a spacer). */
    static void shield(RulesActivity rules, int item) throws Exception {
        // Only child 0 is tapped, so the shield belongs to whichever rule sorts first at that
        // moment; the second test relies on that order changing between taps.
        rules.getListView().getChildAt(0).findViewById(R.id.shieldImage).performClick();
        // The popup is found as the application shadow's latest popup window, so this line must
        // follow the click that opened it.
        ViewGroup tracks = (ViewGroup) shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        tracks.getChildAt(item).performClick();
        // Called after every tap, so callers read the store only once settle has returned.
        TestSupport.settle(0);
    }

    /** Sets the hour of the end-time dialog the timed quick actions open, and confirms it. */
    static void endAt(int hour) throws Exception {
        // The dialog is taken as the latest alert dialog, so endAt must run right after a shield
        // tap that opened one; only the hour is set, and the minutes stay as the picker shows
        // them.
        AlertDialog endTime = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) shadowOf(endTime).getView()).setHour(hour);
        // Confirming with the positive button is what stores the timed override, and the store
        // checks after endAt depend on it.
        endTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
    }

    @Test
    public void forceOnThenTimedOff() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        // Only the id is kept, because every check reloads the rule from the store with findById
        // instead of holding an object that could be stale.
        long id = RuleEditingTest.stored("Night", 1).getId();
        DataStore store = ProferenceApplication.getStore();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TestSupport.settle(0);

        // An AUTO rule offers OFF, TIMED_OFF, ON, TIMED_ON.
        shield(rules, 3);
        assertEquals(RuleOverride.ON, ((Rule) store.findById(id, Rule.class)).getOverride());

        // An ON rule offers OFF, TIMED_OFF, AUTO, TIMED_ON.
        shield(rules, 2);
        // With index 0 the spacer, index 2 in an ON rule's list is TIMED_OFF, which is why an
        // end-time dialog follows; hour 23 is confirmed here.
        endAt(23);
        assertEquals(RuleOverride.TIMED_OFF, ((Rule) store.findById(id, Rule.class)).getOverride());

        // The alarm that ends the timed override is read through the AlarmManager shadow, and its
        // PendingIntent is unwrapped to the intent it would send.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE));
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("RULE_TIMED_OFF", fired.getAction());
        // Rather than waiting for the alarm, the saved intent is handed to a freshly created
        // Service through startCommand, after which the override must read AUTO.
        Robolectric.buildService(Service.class, fired).create().startCommand(0, 1);
        assertEquals(RuleOverride.AUTO, ((Rule) store.findById(id, Rule.class)).getOverride());
        server.stop();
    }

    @Test
    public void secondTimedOverrideEndsItsOwnRule() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        long cinema = RuleEditingTest.stored("Cinema", 1).getId();
        long jogging = RuleEditingTest.stored("Jogging", 2).getId();
        DataStore store = ProferenceApplication.getStore();
        // Unlike the first test, the service is booted before the activity, and the sort order
        // described below depends on it being up.
        Service service = TestSupport.boot();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TestSupport.settle(0);
        // Both rules start as AUTO, so item 2 is TIMED_OFF; this first tap times out the rule then
        // listed first, ending at 23.
        shield(rules, 2);
        endAt(23);
        // With the service up, the checked Jogging now sorts before the timed-off Cinema.
        shield(rules, 2);
        // The second timed override ends at 21, earlier than the first one's 23.
        endAt(21);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE));
        // After two timed overrides exactly one alarm is scheduled, and its "ruleId" extra names
        // Jogging, so the alarm left is the one for the later override.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(jogging, fired.getLongExtra("ruleId", -1));
        // The intent is passed straight to the booted service with startId 2; only the rule named
        // by its ruleId returns to AUTO, while Cinema keeps TIMED_OFF.
        service.onStartCommand(fired, 0, 2);
        assertEquals(RuleOverride.AUTO, ((Rule) store.findById(jogging, Rule.class)).getOverride());
        assertEquals(RuleOverride.TIMED_OFF, ((Rule) store.findById(cinema, Rule.class)).getOverride());
        TestSupport.settle(500);
        // This test booted the service itself, so it shuts it down here before stopping the
        // server.
        TestSupport.shutdown(service);
        server.stop();
    }

    /** A shield with room above it gets the popup above it, and the popup's arrow points at the shield. */
    @Test
    public void popupAboveShieldPointsAtIt() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        RuleEditingTest.stored("Cinema", 1);
        RuleEditingTest.stored("Jogging", 2);
        RuleEditingTest.stored("Night", 3);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TestSupport.settle(0);
        ListView list = rules.getListView();
        // The last visible row is chosen so that its shield sits low enough for the popup to fit
        // above it.
        View shield = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.shieldImage);
        shield.performClick();
        View content = shadowOf(TestSupport.app()).getLatestPopupWindow().getContentView();
        int[] at = new int[2];
        shield.getLocationOnScreen(at);
        // at[1] is the shield's top edge on screen, and it must be at least the popup content's
        // measured height for the popup to fit above.
        assertTrue(at[1] >= content.getMeasuredHeight());

        View arrow = content.findViewById(R.id.arrow_down);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        // The popup window's x position is taken from the WindowManager layout params of the
        // content's root view.
        int popupX = ((WindowManager.LayoutParams) content.getRootView().getLayoutParams()).x;
        int margin = ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin;
        // The arrow's centre is popupX plus its left margin plus half its width, and it must equal
        // the shield's centre; for example, a shield at x 400 that is 48 wide has its centre at
        // 424.
        assertEquals(at[0] + shield.getWidth() / 2, popupX + margin + arrow.getMeasuredWidth() / 2);
        server.stop();
    }
}
