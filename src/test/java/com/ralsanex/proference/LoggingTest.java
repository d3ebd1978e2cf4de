/*
 * Three independent logging checks. The first enables logging, writes 51 lines and reads the log
 * file. It then sets up the rules screen and crashes a plain thread while a SecurityManager
 * refuses System.exit, and reads the newest entry of the errors list. The second seeds two
 * numbered zips and writes past 10 MB to check that rotation leaves only the next-numbered zip.
 * The third caps the event history at three and adds events out of time order.
 */
package com.ralsanex.proference;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;
import com.ralsanex.proference.ui.ErrorsActivity;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 23: the log file and its rotation; an uncaught exception becomes an issue in the errors tab; the event log's limit. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /** Stops the crash handler's System.exit, which would end the test JVM. */
    private static final class NoExit extends SecurityManager {
        /**
         * Every other permission check is allowed, so only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Exit turns into an exception in the crashing thread instead of ending the JVM.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void logLinesReachTheFileAndACrashShowsInTheErrorsTab() throws Exception {
        ProferenceLog.setEnabled(true);
        for (int i = 0; i <= 50; i++) {
            ProferenceLog.info("line " + i);
        }
        String log = new String(Files.readAllBytes(FileLogger.LOG_FILE.toPath()), "UTF-8");
        assertTrue(log.contains("LoggingTest.logLinesReachTheFileAndACrashShowsInTheErrorsTab[") && log.contains(": line 50\n"));

        TestSupport.giveCell(1001, 10);
        Robolectric.buildActivity(RulesActivity.class).setup();
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("kaboom");
            }
        });
        // The SecurityManager is set only around the crash and removed in finally, so the rest of
        // the run can exit normally.
        System.setSecurityManager(new NoExit());
        try {
            crashing.start();
            // join waits until the crash has been handled before the errors are read.
            crashing.join();
        } finally {
            System.setSecurityManager(null);
        }

        // The errors tab of WhatsUpActivity (Robolectric does not host a TabActivity's tab activities).
        ListView list = Robolectric.buildActivity(ErrorsActivity.class).setup().get().getListView();
        // The newest issue is the last item in the adapter.
        String last = list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString();
        assertTrue(last, last.contains("Uncaught exception in UI"));
    }

    /** Past 10 MB the log is zipped under the next number; only the highest-numbered zip is kept. */
    @Test
    public void rotationKeepsTheHighestNumberedZip() throws Exception {
        File dir = FileLogger.LOG_FILE.getParentFile();
        dir.mkdirs();
        // The existing zips end at 007, so the next number is 008, and both old zips must be gone
        // afterwards.
        new File(dir, "log.txt.003.zip").createNewFile();
        new File(dir, "log.txt.007.zip").createNewFile();
        FileLogger logger = new FileLogger();
        // 51 lines of 210 KiB are 10,967,040 characters, past the 10 MiB limit of 10,485,760
        // bytes.
        char[] line = new char[210 * 1024];
        Arrays.fill(line, 'x');
        for (int i = 0; i <= 50; i++) {
            logger.logInfo(new String(line));
        }
        String[] zips = dir.list(new java.io.FilenameFilter() {
            public boolean accept(File d, String name) {
                return name.endsWith(".zip");
            }
        });
        assertEquals(Arrays.asList("log.txt.008.zip"), Arrays.asList(zips));
        ZipFile zip = new ZipFile(new File(dir, "log.txt.008.zip"));
        // The zipped entry holds the whole rotated log, over 10 MiB.
        assertTrue(zip.getEntry("log.txt").getSize() > 10 * 1024 * 1024);
        zip.close();
        // The live log file starts again empty after the rotation.
        assertEquals(0, FileLogger.LOG_FILE.length());
        logger.close();
    }

    /** The event log keeps the newest ui.eventHistoryMax events. */
    @Test
    public void eventLogKeepsTheNewest() {
        // The cap is stored as the string "3", and commit writes it before any event is added.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.app()).edit().putString("ui.eventHistoryMax", "3").commit();
        // Times 5, 1, 4, 2, 3 s are added in that order.
        for (long t : new long[] { 5, 1, 4, 2, 3 }) {
            Event e = new Event("t" + t);
            e.setTime(t * 1000);
            EventHistory.addEvent(e);
        }
        List<Event> events = EventHistory.loadEvents();
        assertEquals(3, events.size());
        // The newest three by time come back newest first; t2 is dropped though it was added after
        // t4.
        assertEquals("t5 t4 t3", events.get(0).getMessage() + " " + events.get(1).getMessage() + " " + events.get(2).getMessage());
    }
}
