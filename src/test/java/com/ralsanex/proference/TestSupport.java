package com.ralsanex.proference;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.service.ServiceState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the host (a device) does for the app under Robolectric: shared by the start and the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The application Robolectric created for the current test.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the app's background threads run for about ms milliseconds. */
    public static void settle(int ms) throws InterruptedException {
        // Runs ms / 50 + 1 passes. For example, settle(100) gives 3 passes (about 150 ms), and
        // settle(0) still gives one.
        for (int i = 0; i <= ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs what the final sleep let the other threads post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the app's threads run until done holds (at most about 30 s, for a loaded machine). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 passes of settle(100), each about 150 ms, so about 30 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            settle(100);
        }
        // done is checked once more, so it still passes if it turned true during the last pass.
        assertTrue(done.getAsBoolean());
    }

    /** The device's radio is on the GSM cell cid/lac. */
    public static void giveCell(int cid, int lac) {
        GsmCellLocation cell = new GsmCellLocation();
        // GsmCellLocation takes the lac first, the reverse of this method's arguments.
        cell.setLacAndCid(lac, cid);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
    }

    /** The plug-in editor the activity started last answers with the result and, in its bundle, the level. */
    public static void pluginAnswers(Activity activity, int result, int level) {
        // This takes the last recorded start for a result off the list, so each call answers one
        // start. With none pending it fails.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle config = new Bundle();
        config.putInt("level", level);
        shadowOf(activity).receiveResult(editor, result, new Intent().putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", config)
            .putExtra("com.twofortyfouram.locale.intent.extra.BLURB", "Level " + level));
    }

    /** Starts the stand-in servers and points the app's address preferences at them. */
    public static StandInServer standIns(int latestVersion) throws Exception {
        StandInServer server = new StandInServer(latestVersion, new File("stubs/standin/cells.txt"));
        // commit() writes the addresses before the app is started to read them.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
            .putString("update.url", server.url("/version.html"))
            .putString("location.url", server.url("/glm/mmap"))
            .putString("help.url", server.url("/")).commit();
        return server;
    }

    /** Delivers BOOT_COMPLETED as the system does and runs the service it starts until its Setup is done. */
    public static Service boot() throws InterruptedException {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the manifest receiver for the broadcast, which records the service start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        // Robolectric only records the start, so the service is built from that intent and given
        // startId 1.
        Service service = Robolectric.buildService(Service.class, started).create().startCommand(0, 1).get();
        waitFor(() -> Service.getState() == ServiceState.UP);
        return service;
    }

    /** Stops the service as the system does (onDestroy) and waits until its Teardown is done. */
    public static void shutdown(Service service) throws InterruptedException {
        // onDestroy is called directly, because nothing here stops the service the way the system
        // would.
        service.onDestroy();
        waitFor(() -> Service.getState() == ServiceState.DOWN);
    }
}
