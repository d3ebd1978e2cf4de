/*
 * Covers the service lifecycle: starting from the rules menu or a boot broadcast, setup that
 * registers monitors, applies rules and posts notification 1025, and teardown that unregisters
 * them and restores settings. Other tests check which monitors MonitorManager starts for given
 * rules and airplane mode, and that saving a rule rebuilds the engine while saving an event does
 * not. They also check that the notification's Pause, Resume and Stop actions drive ServiceState,
 * and that KeyedLock lets a woken waiter that finds its key taken wait again. Tests that boot the
 * service call standIns(1) and stop that server at the end.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralsanex.proference.condition.DaysOfTheWeekCondition;
import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;
import com.ralsanex.proference.service.MonitorHolder;
import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.RuleEngine;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.service.ServiceState;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.HeadsetMonitor;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the service started from the menu (or at boot) sets up its receivers and notification; stopping tears it down. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @Test
    public void menuStartRunsSetupAndStopTearsDown() throws Exception {
        StandInServer server = TestSupport.standIns(1);
        Application app = TestSupport.app();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A rule with no conditions, applied as soon as the service is up, setting vibrate.
        ProferenceApplication.getStore().save(RuleEngineTest.ringerRule("Always", 1, AudioManager.RINGER_MODE_VIBRATE));
        TestSupport.giveCell(1001, 10);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();

        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.startService));
        // The menu only asks to start the service and Robolectric records the intent, so the test
        // creates the service and delivers the start command itself with start id 1.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("profCom_SERVICE_RESTART", start.getAction());
        ServiceController<Service> controller = Robolectric.buildService(Service.class, start).create().startCommand(0, 1);
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);

        assertEquals(ServiceState.UP, Service.getState());
        assertTrue(headsetMonitorRegistered(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification text names the rule in effect.
        assertEquals("Active rule: Always",
            shadowOf(shadowOf(notifications).getNotification(1025)).getContentText().toString());

        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.stopService));
        // stopService is only recorded by Robolectric, so the service is destroyed through its
        // controller to run teardown.
        assertEquals(Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        TestSupport.waitFor(() -> Service.getState() == ServiceState.DOWN);

        // After teardown the headset receiver is gone, the ringer is back to normal and the
        // service has left the foreground.
        assertFalse(headsetMonitorRegistered(app));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        server.stop();
    }

    @Test
    public void bootStartsServiceOnlyWithRunOnStartup() {
        Application app = TestSupport.app();
        // Idling the main looper delivers the boot broadcast to its receiver. With runOnStartup
        // false nothing is started; with true the same restart action the menu uses is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("runOnStartup", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("runOnStartup", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("profCom_SERVICE_RESTART", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void monitorsStartOnlyForRulesThatNeedThem() throws Exception {
        OR notToday = new OR();
        // A negated DaysOfTheWeekCondition inside an OR and an in-range Wi-Fi condition; the
        // assertions below expect Tick and Wifi to be the monitors these rules bring up.
        notToday.addCondition(new NOT(new DaysOfTheWeekCondition()));
        Rule days = RuleEngineTest.ringerRule("Days", 1, AudioManager.RINGER_MODE_SILENT, notToday);
        Rule wifi = RuleEngineTest.ringerRule("Wifi", 2, AudioManager.RINGER_MODE_SILENT, new InRangeWifiCondition());
        MonitorManager manager = new MonitorManager(TestSupport.app());
        Map<MonitorType, MonitorHolder> monitors = manager.getMonitors();

        // In airplane mode only the monitors that need no radio may run.
        DeviceState state = DeviceState.getInstance();
        // With airplane mode applied, Tick still starts, but 300 ms later Wifi, Cell, Bluetooth
        // and Calendar are all still stopped.
        state.setPendingAirplaneMode(true);
        state.applyAirplaneMode();
        manager.startAllMonitors(Arrays.asList(days, wifi));
        TestSupport.waitFor(() -> monitors.get(MonitorType.Tick).isRunning());
        TestSupport.settle(300);
        assertFalse(monitors.get(MonitorType.Wifi).isRunning());
        assertFalse(monitors.get(MonitorType.Cell).isRunning());
        assertFalse(monitors.get(MonitorType.Bluetooth).isRunning());
        assertFalse(monitors.get(MonitorType.Calendar).isRunning());

        // Leaving airplane mode and starting again brings up Wifi, while Cell stays off.
        state.setPendingAirplaneMode(false);
        state.applyAirplaneMode();
        manager.startAllMonitors(Arrays.asList(days, wifi));
        TestSupport.waitFor(() -> monitors.get(MonitorType.Wifi).isRunning());
        assertFalse(monitors.get(MonitorType.Cell).isRunning());
    }

    @Test
    public void savedRuleRestartsServiceButSavedEventDoesNot() throws Exception {
        StandInServer server = TestSupport.standIns(1);
        TestSupport.giveCell(1001, 10);
        AudioManager audio = (AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE);
        Service service = TestSupport.boot();
        TestSupport.settle(500);
        RuleEngine engine = service.getMonitors();

        // Adding an event leaves the same engine object in place, so saving events does not
        // restart the service.
        EventHistory.addEvent(new Event("note"));
        TestSupport.settle(500);
        assertSame(engine, service.getMonitors());

        // Saved as the rule editor saves it: profCom_CONFIG_CHANGE makes the service tear down and set up again.
        ProferenceApplication.getStore().save(RuleEngineTest.ringerRule("New", 1, AudioManager.RINGER_MODE_VIBRATE));
        // Saving a rule restarts the service, shown by a new engine object and the new rule's
        // vibrate mode.
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
        assertNotSame(engine, service.getMonitors());
        assertEquals(ServiceState.UP, Service.getState());
        TestSupport.shutdown(service);
        server.stop();
    }

    @Test
    public void notificationPausesResumesAndStops() throws Exception {
        StandInServer server = TestSupport.standIns(1);
        TestSupport.giveCell(1001, 10);
        AudioManager audio = (AudioManager) TestSupport.app().getSystemService(Context.AUDIO_SERVICE);
        ProferenceApplication.getStore().save(RuleEngineTest.ringerRule("Always", 1, AudioManager.RINGER_MODE_VIBRATE));
        Service service = TestSupport.boot();
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
        NotificationManager notifications = (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);

        // Each tap delivers the action's intent straight to onStartCommand: Pause and Resume
        // switch ServiceState, and Stop asks for the service to be stopped.
        tap(service, notifications, "Pause");
        assertEquals(ServiceState.PAUSED, Service.getState());
        tap(service, notifications, "Resume");
        assertEquals(ServiceState.UP, Service.getState());
        tap(service, notifications, "Stop");
        assertEquals(Service.class.getName(), shadowOf(TestSupport.app()).getNextStoppedService().getComponent().getClassName());
        TestSupport.shutdown(service);
        server.stop();
    }

    /** Delivers the service notification's action titled title to the service, as the system does. */
    /** A waiter that is woken but finds the key taken again by another thread waits on for it rather than failing. */
    @Test
    public void aLockWaiterThatLosesTheKeyWaitsAgain() throws Exception {
        // This MonitorType is the one in the base package, not the service package one used above.
        final com.ralsanex.proference.MonitorType key = com.ralsanex.proference.MonitorType.Tick;
        // An exception thrown in the waiter thread would not fail the test by itself, so it is
        // kept here and asserted null at the end.
        final Throwable[] failed = new Throwable[1];
        // The main thread takes the key first, so the waiter's acquire has to wait.
        KeyedLock.acquire(key);
        Thread waiter = new Thread(() -> {
            try {
                KeyedLock.acquire(key);
                KeyedLock.release(key);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        waiter.start();
        // Proceeds once the waiter is parked in a timed wait inside acquire.
        TestSupport.waitFor(() -> waiter.getState() == Thread.State.TIMED_WAITING);
        KeyedLock.lock.lock(); // the key is released and taken again before the waiter wakes
        // Holding KeyedLock.lock across the release and the new acquire leaves the waiter no
        // chance to take the key in between, so when it wakes it finds the key held.
        KeyedLock.release(key);
        KeyedLock.acquire(key);
        KeyedLock.lock.unlock();
        // The 200 ms pause lets the waiter wake, find the key taken and wait again before the key
        // is finally freed.
        Thread.sleep(200);
        KeyedLock.release(key);
        // A waiter that ended in an error or never got the key would leave failed set or the
        // thread still alive after the ten second join.
        waiter.join(10000);
        assertNull(failed[0]);
        assertFalse(waiter.isAlive());
    }

    /**
     * Delivers the intent saved in each action titled title on notification 1025, as the system
     * would on a tap, with start id 2; when no title matches, nothing is delivered.
     */
    private static void tap(Service service, NotificationManager notifications, String title) {
        for (Notification.Action action : shadowOf(notifications).getNotification(1025).actions)
            if (title.equals(action.title.toString()))
                service.onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 2);
    }

    /**
     * True when any registered receiver is a HeadsetMonitor; used to check that setup registers
     * one and teardown removes it.
     */
    private static boolean headsetMonitorRegistered(Application app) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            if (r instanceof HeadsetMonitor) {
                return true;
            }
        }
        return false;
    }
}
