/*
 * Drives the defaults editor from the preferences screen and then checks that the service applies
 * the saved default. The test finds the "defaults" row, clicks it, and opens the activity it
 * starts. It adds a ScreenTimeout through the add dialog and leaves the editor, confirming the
 * save, and expects exactly one stored DefaultSettings. It then sets the system timeout to 15000
 * ms and boots the service, which must change it to 120000. After resetting the value, a
 * deactivation broadcast must bring it back to 120000. The DialogOrder shadow makes managed
 * dialogs prepare in the framework's order.
 */
package com.ralsanex.proference;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.ScreenTimeout;
import com.ralsanex.proference.ui.DefaultsEditorActivity;
import com.ralsanex.proference.ui.ProferencePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: preferences, "defaults", add a screen timeout, save; the service applies it at start and when no rule is active. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class DefaultsTest {

    @Test
    public void defaultTimeoutAppliedAtStartAndWhenNoRuleActive() throws Exception {
        // The returned server must be stopped at the end, which the finally block does.
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        ProferencePreferences prefs = Robolectric.buildActivity(ProferencePreferences.class).setup().get();
        ListAdapter items = prefs.getPreferenceScreen().getRootAdapter();
        int i = 0;
        // Linear search by key, so the loop assumes a "defaults" row exists. Without one, the
        // index runs past the adapter.
        while (!"defaults".equals(((Preference) items.getItem(i)).getKey()))
            i++;
        shadowOf(prefs.getListView()).performItemClick(i);
        Intent started = shadowOf(prefs).getNextStartedActivity();

        DefaultsEditorActivity editor = Robolectric.buildActivity(DefaultsEditorActivity.class, started).setup().get();
        editor.findViewById(R.id.addBtn).performClick();
        // The add button's dialog lists setting kinds, and the ScreenTimeout entry opens a dialog
        // with a spinner.
        AlertDialog timeout = RuleEditingTest.choose(ShadowAlertDialog.getLatestAlertDialog().getListView(), ScreenTimeout.class);
        ((Spinner) shadowOf(timeout).getView()).setSelection(3);
        // Spinner entry 3 was selected above, and the later assertions expect it to mean 120000
        // ms, two minutes.
        timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        // Going back asks whether to save, and the positive button saves and finishes the editor.
        RuleEditingTest.back(editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(0);
        assertTrue(editor.isFinishing());
        List stored = ProferenceApplication.getStore().findAll(DefaultSettings.class);
        assertEquals(1, stored.size());

        ContentResolver settings = TestSupport.app().getContentResolver();
        // The value is preset to 15000 so that reading 120000 afterwards proves the service wrote
        // it.
        Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        Service service = TestSupport.boot();
        try {
            TestSupport.settle(500);
            assertEquals(120000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));

            // The last active rule going off (Rule.undo's broadcast) brings the defaults back.
            Settings.System.putInt(settings, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
            // Deactivation broadcast for a rule named "Night" with priority 1, with no rule of
            // that name saved. An empty "deactivated" extra is enough for the test.
            TestSupport.app().sendBroadcast(new Intent("profCom_PROFILE_USAGE").putExtra("name", "Night")
                .putExtra("deactivated", "").putExtra("priority", 1));
            TestSupport.settle(500);
            assertEquals(120000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        } finally {
            // Runs even when an assertion fails, so the service and the server are never left
            // running.
            TestSupport.shutdown(service);
            server.stop();
        }
    }
}
