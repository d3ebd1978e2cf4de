/*
 * Robolectric tests of the rules database's backup and restore, driven through RulesActivity's
 * backup menu and through a VIEW intent that carries a file URI. Each test prepares state with
 * TestSupport helpers, such as a current cell or a boot, and may first snapshot the database file
 * with copyDatabaseTo so that a known copy can be restored later. It then checks toasts, dialog
 * titles and what the store returns. The DialogOrder shadow is configured for every test, and
 * choose reads ShadowAlertDialog's latest dialog, so the backup menu item must be selected just
 * before it.
 */
package com.ralsanex.proference;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogOrder.class)
public class BackupTest {

    /** Job 18: menu backup copies the DB out; VIEW of a .sqlite file restores it and the service restarts; no backup, no restore. */
    @Test
    public void backupAndRestore() throws Exception {
        Application app = TestSupport.app();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device's card (Robolectric says removed)
        // The snapshot taken next holds this rule. Deleting it afterwards leaves the store without
        // it, so only the restore further down can bring it back.
        Rule loud = WhatsUpTest.saveLoudRule();
        File saved = new File(app.getCacheDir(), "saved.sqlite");
        copyDatabaseTo(saved);
        ProferenceApplication.getStore().delete(loud);
        TestSupport.giveCell(1001, 10);
        // The boot runs with no rules stored, so the ringer stays at 0. Later the restored rule is
        // expected to raise it to the maximum, which is how the test sees that the service ran
        // again.
        TestSupport.boot();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));

        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        // The backup item opens a list dialog. choose(0) picks its first row and the positive
        // button confirms it.
        rules.onMenuItemSelected(0, new RoboMenuItem(R.id.backup));
        choose(0); // backup
        Drawer.press(AlertDialog.BUTTON_POSITIVE);
        // This path exists only because the external storage state was set to mounted above.
        File backup = new File(Environment.getExternalStorageDirectory(), ".proference/proference_sqliteBackup.bin");
        assertEquals("Saved to " + backup.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Comparing lengths checks that the backup holds as many bytes as the live database file.
        assertEquals(new File(ProferenceApplication.getStore().getDatabaseName()).length(), backup.length());

        // Opening the activity with ACTION_VIEW on the saved file starts a restore. The settle
        // call then gives the restarted service time to apply the rules.
        RulesActivity viewer = Robolectric.buildActivity(RulesActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(saved))).setup().get();
        TestSupport.settle(1000);
        assertNotNull(Drawer.storedRule("Loud"));
        // The list shows one rule, because the snapshot was taken when the loud rule was the only
        // one stored.
        assertEquals(1, viewer.getListView().getAdapter().getCount());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));

        assertTrue(backup.delete());
        viewer.onMenuItemSelected(0, new RoboMenuItem(R.id.backup));
        // The backup file was deleted just above, so restoring from the menu has nothing to read
        // and must report it.
        choose(1); // restore
        Drawer.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("No backup found", ShadowToast.getTextOfLatestToast());
    }

    /** A file that is not a rules database is refused with a dialog; the configuration stays. */
    @Test
    public void aBadFileIsNotRestored() throws Exception {
        TestSupport.giveCell(1001, 10);
        File bad = new File(TestSupport.app().getCacheDir(), "bad.sqlite");
        FileOutputStream out = new FileOutputStream(bad);
        // Plain ASCII text with enough bytes that the file is inspected as a candidate, not
        // rejected for its size alone.
        out.write("not a database, just some text that is long enough to be looked at".getBytes("US-ASCII"));
        out.close();
        Robolectric.buildActivity(RulesActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(bad))).setup();
        assertEquals("Restore failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Three locations are still there: the example ones from the new database, so the
        // configuration was not replaced.
        assertEquals(3, ProferenceApplication.getStore().findAll(Location.class).size());
    }

    /** After a restore the cache starts over: one location looked up by id, then all of them are read, not just that one. */
    @Test
    public void afterARestoreAllLocationsAreReadAgain() throws Exception {
        File saved = new File(TestSupport.app().getCacheDir(), "saved.sqlite");
        copyDatabaseTo(saved);
        List locations = ProferenceApplication.getStore().findAll(Location.class);
        assertEquals(3, locations.size());
        // The file restored here is a copy of the current database, so the location count must
        // stay at three.
        assertTrue(ProferenceApplication.getStore().restore(saved.getAbsolutePath()));
        // A lookup by id puts one location into the fresh cache. The findAll below must still
        // return all three and not only the cached one.
        ProferenceApplication.getStore().findById(((Location) locations.get(0)).getId(), Location.class);
        assertEquals(3, ProferenceApplication.getStore().findAll(Location.class).size());
    }

    /** The drawer's dialogs and the backup menu's dialogs are kept apart. */
    @Test
    public void backupMenuAfterTheDrawersDialogs() throws Exception {
        TestSupport.giveCell(1001, 10);
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = Drawer.open(rules);
        rules.findViewById(R.id.addCurrentCellBtn).performClick();
        Drawer.pickLocation(list, "Home");
        rules.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home)); // closes the drawer
        rules.onMenuItemSelected(0, new RoboMenuItem(R.id.backup));
        // The latest dialog must be the backup options list and not one left over from the
        // drawer's location dialogs.
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Backup", options.getAdapter().getItem(0).toString());
        assertEquals("Restore", options.getAdapter().getItem(1).toString());
    }

    /**
     * Clicks a row of the latest dialog's list, then lets TestSupport.settle run the work that the
     * click started.
     */
    private static void choose(int option) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, option, 0);
        TestSupport.settle(100);
    }

    private static void copyDatabaseTo(File file) throws Exception {
        ProferenceApplication.flushStore(); // closes the database
        // The copy is read straight from the file path the store reports, which is why the store
        // is flushed first.
        FileInputStream in = new FileInputStream(ProferenceApplication.getStore().getDatabaseName());
        ProferenceUtils.pipeStreams(in, new FileOutputStream(file));
    }
}
