package com.ralsanex.proference;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: About (version, update check, download), help page, buying the unlocker; the update check's branches. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndOffersTheUpdate() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();

        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        TextView status = (TextView) about.findViewById(R.id.subMessage);
        // The check finishes asynchronously, so the test polls until the status mentions 2 and
        // only then stops the server.
        TestSupport.waitFor(() -> status.getText().toString().contains("2"));
        server.stop();
        assertEquals(activity.getString(R.string.rule_version, "1.0"), ((TextView) about.findViewById(R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.rule_update_avail, 1, 2), status.getText().toString());
        View download = about.findViewById(R.id.downloadUpdate);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download button opens the market search for the app's package, the same URI as
        // DownloadUpdateClickListener.
        assertEquals("market://search?q=pname:com.ralsanex.proference", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // With no help.url set, the expected address equals TutorialImageFetcher's
        // DEFAULT_HELP_URL.
        assertEquals("https://help.example/", help.getDataString());

        activity.findViewById(R.id.buyBtn).performClick();
        assertEquals("market://search?q=pname:com.ralsanex.proference.unlocker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Redirect followed once, or a direct answer; a body that is no number gives -1; only a newer version is notified. */
    @Test
    public void updateCheckBranches() throws Exception {
        Application app = TestSupport.app();
        StandInServer server = TestSupport.standIns(2);
        assertEquals(2, Service.fetchLatestVersion(1, true));
        setUpdateUrl(server.url("/latest"));
        // The /latest path answers directly and gives the same version, 2.
        assertEquals(2, Service.fetchLatestVersion(1, true));
        setUpdateUrl(server.url("/tutorial/0.png"));
        // This path serves image bytes, not a number, hence the -1.
        assertEquals(-1, Service.fetchLatestVersion(1, true));
        server.stop();

        server = TestSupport.standIns(2);
        Robolectric.buildService(Service.class).create();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the Service starts its update check; the test waits until notification 1966
        // appears.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(1966) != null);
        server.stop();
        Notification update = shadowOf(nm).getNotification(1966);
        assertNotNull(update);
        assertEquals(app.getString(R.string.svc_update_ver, 1, 2), shadowOf(update).getContentText().toString());

        nm.cancelAll();
        // The served version 1 equals the current one, so after a one-second wait no notification
        // may exist; cancelAll above cleared the earlier one.
        server = TestSupport.standIns(1);
        Robolectric.buildService(Service.class).create();
        TestSupport.settle(1000);
        server.stop();
        assertNull(shadowOf(nm).getNotification(1966));
    }

    private static void setUpdateUrl(String url) {
        // commit() writes synchronously, so the next fetchLatestVersion call already sees the new
        // address.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("update.url", url).commit();
    }
}
