/*
 * Walks the preferences screen opened from the rules list's config menu item and checks each
 * preference's effect from outside. The effects checked are the cell polling alarm's interval, the
 * log output, whether the store and its records are the same objects, which activity starts next,
 * the copied database file and a toast. change and click call a preference's listener as a user's
 * pick or tap would, then settle. cellPollInterval finds the repeating alarm whose intent has the
 * cell-poll action. A rule on the first stored location is saved and the service booted before the
 * screen is opened.
 */
package com.ralsanex.proference;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.ui.DefaultsEditorActivity;
import com.ralsanex.proference.ui.ProferencePreferences;
import com.ralsanex.proference.ui.RulesActivity;
import com.ralsanex.proference.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** Job 17: menu config → polling interval (the monitor restarts), logging, cache, screens, share DB, rescan plug-ins. */
    @Test
    public void preferencesChangeHowTheAppRuns() throws Exception {
        Rule atHome = new Rule(1);
        atHome.setName("At home");
        // Uses the first stored Location, so at least one must already be in the store before this
        // test adds anything.
        atHome.addCondition(new InLocationCondition((Location) ProferenceApplication.getStore().findAll(Location.class).get(0)));
        ProferenceApplication.getStore().save(atHome);
        TestSupport.giveCell(1001, 10);
        TestSupport.boot();
        TestSupport.settle(500);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        rules.onMenuItemSelected(0, new RoboMenuItem(R.id.config));
        // The preferences activity is built from the intent the rules activity started, rather
        // than being created directly.
        PreferenceActivity prefs = Robolectric.buildActivity(ProferencePreferences.class, shadowOf(rules).getNextStartedActivity())
            .setup().get();

        // Before any change, the alarm's interval equals the list preference's current value
        // parsed as a long.
        assertEquals(Long.parseLong(((ListPreference) prefs.findPreference("polling.cell.interval")).getValue()), cellPollInterval());
        // 300000 ms is five minutes, and the alarm's interval follows the new value once the
        // listener has run.
        change(prefs.findPreference("polling.cell.interval"), "300000");
        assertEquals(300000, cellPollInterval());

        change(prefs.findPreference("dev.log"), false);
        ProferenceLog.info("not logged");
        // Turning logging off still writes one last line under the Proference tag, and after that
        // info lines are dropped.
        assertTrue(ShadowLog.getLogsForTag("Proference").toString().contains("Logging turned off"));
        assertFalse(ShadowLog.getLogsForTag("Proference").toString().contains("not logged"));
        // Turned back on so that the steps after this one log as before.
        change(prefs.findPreference("dev.log"), true);

        DataStore store = ProferenceApplication.getStore();
        click(prefs.findPreference("clearCache"));
        // Clearing the cache replaces the store object that getStore returns.
        assertNotSame(store, ProferenceApplication.getStore());
        // While caching is on, two reads return the same Location instance; once useCache is off,
        // each read builds a new one.
        assertSame(firstLocation(), firstLocation()); // cached
        change(prefs.findPreference("useCache"), false);
        assertNotSame(firstLocation(), firstLocation()); // read afresh each time

        click(prefs.findPreference("defaults"));
        assertEquals(DefaultsEditorActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        click(prefs.findPreference("showDebug"));
        assertEquals(Proference.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());
        click(prefs.findPreference("tutorial"));
        assertEquals(TutorialActivity.class.getName(), shadowOf(prefs).getNextStartedActivity().getComponent().getClassName());

        click(prefs.findPreference("shareDB"));
        File copy = new File(Environment.getExternalStorageDirectory(), "proference.sqlite");
        // The copy in external storage must be the same length as the store's database file.
        assertEquals(new File(ProferenceApplication.getStore().getDatabaseName()).length(), copy.length());
        // The started activity carries the send intent in EXTRA_INTENT, the way a chooser intent
        // does.
        Intent send = shadowOf(TestSupport.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + copy.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(prefs.findPreference("rescanPlugins"));
        assertEquals("Scan complete", ShadowToast.getTextOfLatestToast());
    }

    /** As the preference does when the user picks a value: ask its listener, then store the value. */
    private static void change(Preference preference, Object value) throws InterruptedException {
        // The value is stored only when the listener returns true, just as a Preference does when
        // the user picks a value.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            // Every preference this test changes is one of these two kinds, and the value passed
            // must be a String for a list and a Boolean for a check box.
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            }
        }
        TestSupport.settle(500);
    }

    private static void click(Preference preference) throws InterruptedException {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        TestSupport.settle(100);
    }

    private static Object firstLocation() {
        return ProferenceApplication.getStore().findAll(Location.class).get(0);
    }

    private static long cellPollInterval() {
        AlarmManager alarms = (AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The alarm is picked by its intent's action, and -1 is returned when none has that
            // action, which no real interval can match.
            if ("profCom_POLL_CELL".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.interval;
            }
        }
        return -1;
    }
}
