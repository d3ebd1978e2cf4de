/*
 * Checks the tabs of the What's Up screen against a known state: a saved rule "Loud" that sets the
 * ring volume to 100, cell 1001 in area 10, a booted service and one reported error. The test
 * opens the screen from the whatsup menu item of RulesActivity and starts each tab's activity
 * itself through tab(). It reads what each tab shows through text(), which flattens a view tree
 * into bracketed strings, so a whole list row is compared as one string.
 */
package com.ralsanex.proference;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.service.EventHistory;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.ui.ErrorReport;
import com.ralsanex.proference.ui.RulesActivity;
import com.ralsanex.proference.ui.WhatsUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWallpaper.class)
public class WhatsUpTest {

    /** Job 16: menu whatsup opens the tabs: live settings, all settings, device state, event log (clear), errors. */
    @Test
    public void whatsUpShowsWhatTheServiceDoes() throws Exception {
        // The rule and the cell are set before TestSupport.boot(), and settle(1000) follows. The
        // assertions below expect the rule already applied and the cell shown in the state tab.
        saveLoudRule();
        TestSupport.giveCell(1001, 10);
        TestSupport.boot();
        TestSupport.settle(1000);
        // Added after the service has settled. The errors tab check reads the last row, so this
        // report is expected last.
        Service.addIssue(new ErrorReport(WhatsUpTest.class, null, new RuntimeException("boom"), "Something broke"), TestSupport.app());

        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        rules.onMenuItemSelected(0, new RoboMenuItem(R.id.whatsup));
        // The intent started by the rules activity builds WhatsUpActivity, whose TabHost holds the
        // tab specs that tab() looks up by tag.
        TabHost tabs = Robolectric.buildActivity(WhatsUpActivity.class, shadowOf(rules).getNextStartedActivity()).setup().get().getTabHost();

        ListView live = (ListView) content(tab(tabs, "livesettings"));
        // The first live row shows five fields in order: setting name, set value, rule with
        // priority, current value and original value. Here that is RingVolume, 100, Loud (1), 100,
        // 0, the same values the all-settings tab spells out.
        assertEquals("[RingVolume][100][Loud (1)][100][0]", text(live.getAdapter().getView(0, null, live)));
        assertTrue(text(content(tab(tabs, "allsettings"))).contains("RingVolume\n    Set:100 from Loud (priority 1)\n    Cur:100\n    Orig:0"));
        assertTrue(text(content(tab(tabs, "state"))).contains("cid: Cell 1001, area 10"));
        Activity events = tab(tabs, "eventlog");
        ListView log = (ListView) content(events);
        assertTrue(text(log.getAdapter().getView(0, null, log)).contains("Rule 'Loud' applied"));
        // Menu item id 0 is the event log's clear command. The list is read again through
        // content(), and EventHistory's stored events must be empty as well.
        events.onMenuItemSelected(0, new RoboMenuItem(0)); // clear
        assertEquals(0, ((ListView) content(events)).getAdapter().getCount());
        assertTrue(EventHistory.loadEvents().isEmpty());
        ListView errors = (ListView) content(tab(tabs, "errors"));
        // getCount() - 1 picks the last row, where the error added above is expected.
        assertTrue(text(errors.getAdapter().getView(errors.getAdapter().getCount() - 1, null, errors)).contains("Something broke"));
    }

    /** Stores a rule "Loud" without conditions that sets the ring volume to 100%. */
    static Rule saveLoudRule() {
        Rule loud = new Rule(1);
        loud.setName("Loud");
        ProfileAction profile = new ProfileAction();
        profile.addSetting(new RingVolume(100));
        loud.addAction(profile);
        // The rule is saved through ProferenceApplication.getStore(), and the returned Rule is the
        // same object that was saved.
        ProferenceApplication.getStore().save(loud);
        return loud;
    }

    /** Starts the tab's activity as the TabHost would (Robolectric's TabHost only records the tabs). */
    private static Activity tab(TabHost tabs, String tag) throws Exception {
        // Two shadows are needed. The TabHost's shadow finds the TabSpec by tag, and the spec's
        // shadow gives its content as an Intent.
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
        // The class named in the intent is loaded by name and must be an Activity, or asSubclass
        // throws ClassCastException. The intent is passed on, so the tab activity receives the
        // same extras.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View content(Activity activity) {
        // android.R.id.content is the frame holding what setContentView set. Child 0 is that
        // layout's root, which the list tabs cast to ListView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The texts a view shows, each in brackets. */
    private static String text(View view) {
        // A TextView is a leaf: its text comes back in brackets and its own children are not
        // visited.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        // Other views concatenate their children's texts in child order. A row with TextViews A
        // and B gives "[A][B]", and a view with neither text nor children gives an empty string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
