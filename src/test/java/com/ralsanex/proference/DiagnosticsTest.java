/*
 * Exercises each button of the diagnostics screen, which is reached from the preferences
 * "showDebug" entry. The setup writes a small file and stores it as a Wallpaper so that copying
 * wallpapers has something to copy. Each step checks one visible effect in order: the last
 * broadcast and the state text after a fake state change, the newest recorded issue after the
 * crash test, and the SQLite header of the exported database. It also checks the copied wallpaper
 * file and the zip attached to the send intent, which must hold the database and the text config.
 * HostWallpaper is installed as a shadow.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.ui.ErrorReport;
import com.ralsanex.proference.ui.ProferencePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: preferences → showDebug → Proference: fake state change, crash test, export DB, copy wallpapers, bug report, device state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWallpaper.class)
public class DiagnosticsTest {

    @Test
    public void diagnosticsScreenDoesEachOfItsTasks() throws Exception {
        Application app = TestSupport.app();
        // Three arbitrary bytes are enough, because only the copied file's existence is checked.
        File picture = new File(app.getFilesDir(), "wallpaper1.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        ProferenceApplication.getStore().save(new Wallpaper(Uri.fromFile(picture).toString()));

        ProferencePreferences prefs = Robolectric.buildActivity(ProferencePreferences.class).setup().get();
        // Calls the click listener directly instead of clicking the row, and the activity it
        // starts becomes the debug screen.
        prefs.findPreference("showDebug").getOnPreferenceClickListener().onPreferenceClick(prefs.findPreference("showDebug"));
        Proference debug = Robolectric.buildActivity(Proference.class, shadowOf(prefs).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) debug.findViewById(R.id.btStateTxt)).getText().toString().startsWith("BT: "));

        ((CheckBox) debug.findViewById(R.id.stateChangeChk)).setChecked(true);
        // With the checkbox ticked, the button's broadcast is the newest one sent, which the next
        // lines read.
        debug.findViewById(R.id.stateChangerBtn).performClick();
        TestSupport.settle(0);
        Intent change = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("debug", change.getStringExtra("changed"));
        assertTrue(((TextView) debug.findViewById(R.id.stateTxt)).getText().toString().contains("dummy: {1}"));

        debug.findViewById(R.id.stackTrace).performClick();
        List<ErrorReport> issues = Service.getIssues();
        // The crash-test button records an issue rather than stopping the test, and its message is
        // "Boom".
        assertEquals("Boom", issues.get(issues.size() - 1).getMessage());

        debug.findViewById(R.id.exportDbFile).performClick();
        // 15 bytes is the length of "SQLite format 3", the text every SQLite database file begins
        // with.
        byte[] head = new byte[15];
        FileInputStream export = new FileInputStream(new File(Environment.getExternalStorageDirectory(), "proferenceExportedFbFile.sqlite"));
        export.read(head);
        export.close();
        assertEquals("SQLite format 3", new String(head, "US-ASCII"));

        debug.findViewById(R.id.copyWallpapers).performClick();
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "proference_exported_wallpapers/wallpaper1.jpg").exists());

        debug.findViewById(R.id.sendEmail).performClick();
        // The report is sent through a later-started activity, so the test polls until one is
        // queued before taking it.
        TestSupport.waitFor(() -> shadowOf(debug).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(debug).getNextStartedActivity();
        assertNotNull(chooser);
        // The started intent is a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        List<String> entries = new ArrayList<String>();
        // The attachment's URI path is opened as a local file and its zip entries are listed by
        // name.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            entries.add(e.getName());
        }
        zip.close();
        // Uses the entry list as the failure message, so a missing file shows what the zip held
        // instead.
        assertTrue(entries.toString(), entries.contains("proference.sqlite") && entries.contains("configAsText.txt"));
    }
}
