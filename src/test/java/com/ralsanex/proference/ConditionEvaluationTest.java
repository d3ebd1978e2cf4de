/*
 * Checks Condition.accept and matchesTime for each condition kind against DeviceState. Each test
 * starts from DeviceState.reset() and the singleton it returns. A value is written with a
 * setPending method and then made current with the matching apply method before the condition is
 * asked. check puts the situation and the condition's text into each failure message. Time kinds
 * are driven from a table of clock values, and composites are checked with children known to be
 * true or false. The plug-in condition is evaluated on a separate thread while the test keeps the
 * main looper running, because the plug-in's answer arrives through an ordered broadcast.
 */
package com.ralsanex.proference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.DaysOfTheWeekCondition;
import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.condition.InLocationCondition;
import com.ralsanex.proference.condition.InRangeBtCondition;
import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.condition.PeriodicCondition;
import com.ralsanex.proference.condition.PluggedInCondition;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.condition.RoamingCondition;
import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.PowerSource;
import com.ralsanex.proference.state.RemoteBtDevice;
import com.ralsanex.proference.widget.DummyCondition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: each condition kind's verdict on a DeviceState, as Rule.accept asks it from the RuleEngine. */
@RunWith(RobolectricTestRunner.class)
public class ConditionEvaluationTest {

    /**
     * Shared by every helper below and replaced before each test.
     */
    private DeviceState state;

    @Before
    public void freshState() {
        // Resetting first means the singleton carries nothing over from an earlier test.
        DeviceState.reset();
        state = DeviceState.getInstance();
    }

    /** Wednesday 6 March 2024, hh:mm in the default time zone. */
    private static long wednesday(int hour, int minute) {
        // A GregorianCalendar in the default zone, so the hour and minute given here are the local
        // hours that TimeCondition compares.
        return new GregorianCalendar(2024, Calendar.MARCH, 6, hour, minute).getTimeInMillis();
    }

    private void clock(long millis) {
        // The clock follows the same pending-then-apply steps as every other state value.
        state.setPendingTime(millis);
        state.applyTime();
    }

    private void check(String what, Condition condition, boolean expected) {
        assertEquals(what + ": " + condition, expected, condition.accept(state));
    }

    @Test
    public void timeKindsFollowTheStateClock() {
        // From the table: office is true at 9:00 and 16:59 but false at 17:00, so the start is
        // inclusive and the end exclusive. The night range wraps past midnight, true at 23:00 and
        // 3:00 and false at 6:15. A range with equal start and end matches no time, not even 8:00.
        TimeCondition office = new TimeCondition(9, 0, 17, 0);
        TimeCondition night = new TimeCondition(22, 30, 6, 15);
        TimeCondition empty = new TimeCondition(8, 0, 8, 0);
        Object[][] table = {
            // time, office, night, empty
            {wednesday(9, 0), true, false, false},
            {wednesday(16, 59), true, false, false},
            {wednesday(17, 0), false, false, false},
            {wednesday(23, 0), false, true, false},
            {wednesday(3, 0), false, true, false},
            {wednesday(6, 15), false, false, false},
            {wednesday(8, 0), false, false, false},
        };
        for (Object[] row : table) {
            clock((Long) row[0]);
            String at = TimeCondition.formatMillis((Long) row[0]);
            check(at, office, (Boolean) row[1]);
            check(at, night, (Boolean) row[2]);
            check(at, empty, (Boolean) row[3]);
        }
        // the minute tick wakes rules only at a range's boundaries
        assertEquals(true, night.matchesTime(wednesday(22, 31)));
        assertEquals(true, night.matchesTime(wednesday(6, 14)));
        assertEquals(false, night.matchesTime(wednesday(12, 0)));

        DaysOfTheWeekCondition days = new DaysOfTheWeekCondition();
        days.setWednesday(true);
        days.setSunday(true);
        clock(wednesday(12, 0));
        check("Wednesday", days, true);
        // Adding whole days of milliseconds to Wednesday noon gives Thursday (one day later) and
        // Sunday (four days later).
        clock(wednesday(12, 0) + 24L * 3600 * 1000);
        check("Thursday", days, false);
        clock(wednesday(12, 0) + 4 * 24L * 3600 * 1000);
        check("Sunday", days, true);
        // For days of the week, matchesTime holds at 00:00 and not at 00:01.
        assertEquals(true, days.matchesTime(wednesday(0, 0)));
        assertEquals(false, days.matchesTime(wednesday(0, 1)));

        // every 30 minutes, on for 5, measured from its creation
        long created = System.currentTimeMillis();
        PeriodicCondition periodic = new PeriodicCondition(30, 5);
        long minute = 60 * 1000;
        // Windows at minutes 30 to 35 and 65 to 70 after creation fit all four checks: 10 and 40
        // fall outside them, 32 and 67 inside.
        clock(created + 10 * minute);
        check("before the window", periodic, false);
        clock(created + 32 * minute);
        check("in the window", periodic, true);
        clock(created + 40 * minute);
        check("window passed", periodic, false);
        clock(created + 67 * minute);
        check("next window, 30 minutes after the last one closed", periodic, true);
    }

    @Test
    public void deviceFlagKindsReadTheAppliedState() {
        BatteryLevelCondition low = new BatteryLevelCondition(25);
        // With no battery level applied, the condition is false rather than treating the missing
        // level as low.
        check("no battery reading yet", low, false);
        int[] levels = {20, 25, 26};
        // The threshold is inclusive: 20 and 25 count as low for a limit of 25, and 26 does not.
        boolean[] lowAt = {true, true, false};
        for (int i = 0; i < levels.length; i++) {
            state.setPendingBatteryLevel(levels[i]);
            state.applyBatteryLevel();
            check("battery " + levels[i], low, lowAt[i]);
        }

        PluggedInCondition onAc = new PluggedInCondition(PowerSource.AC);
        PluggedInCondition onBattery = new PluggedInCondition(PowerSource.NONE);
        state.setPendingPlugged(PowerSource.AC);
        state.applyPlugged();
        check("AC", onAc, true);
        check("AC", onBattery, false);
        state.setPendingPlugged(PowerSource.USB);
        state.applyPlugged();
        // The power source must match exactly, so USB does not satisfy a condition for AC.
        check("USB", onAc, false);

        HeadsetCondition headsetIn = new HeadsetCondition(true, null);
        // A null argument means "not checked": headsetIn ignores the microphone, and micIn stays
        // false until a microphone is applied.
        HeadsetCondition micIn = new HeadsetCondition(null, true);
        HeadsetCondition headsetOut = new HeadsetCondition(false, null);
        state.setPendingHeadset(true);
        state.applyHeadset();
        check("headset without mic", headsetIn, true);
        check("headset without mic", micIn, false);
        check("headset without mic", headsetOut, false);
        state.setPendingMic(true);
        state.applyMic();
        check("headset with mic", micIn, true);

        state.setPendingScreenOn(false);
        state.applyScreenOn();
        check("screen off", new ScreenOnCondition(), false);
        state.setPendingScreenOn(true);
        state.applyScreenOn();
        check("screen on", new ScreenOnCondition(), true);

        // A fresh state is not roaming.
        check("home network", new RoamingCondition(), false);
        state.setPendingRoaming(true);
        state.applyRoaming();
        check("roaming", new RoamingCondition(), true);

        // test dummies follow the debug flags
        state.setFlag(3, true);
        check("flag 3 set", new DummyCondition(3, true), true);
        check("flag 3 set", new DummyCondition(3, false), false);
        // Flag 4 was never set, so a dummy expecting it to be clear is satisfied.
        check("flag 4 clear", new DummyCondition(4, false), true);
    }

    @Test
    public void placeAndRadioKindsMatchAnyOrTheChosenOne() {
        WifiConnectedCondition anyWifi = new WifiConnectedCondition(null, true);
        WifiConnectedCondition homeWifi = new WifiConnectedCondition("Home", false);
        check("no Wi-Fi", anyWifi, false);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes, and the condition named Home without quotes still matches
        // it.
        shadowOf(info).setSSID("\"Home\"");
        state.setConnectedWifi(info);
        check("on \"Home\"", anyWifi, true);
        check("on \"Home\"", homeWifi, true);
        // Only the same WifiInfo object is changed, with no new setConnectedWifi call, yet the
        // verdict changes, so the SSID is read when the condition is checked.
        shadowOf(info).setSSID("\"Office\"");
        check("on \"Office\"", homeWifi, false);

        InRangeWifiCondition anyNearby = new InRangeWifiCondition(null, true);
        InRangeWifiCondition homeNearby = new InRangeWifiCondition("Home", false);
        check("nothing nearby", anyNearby, false);
        state.setPendingNearbyWifi(Collections.singleton("Office"));
        state.applyNearbyWifi();
        check("Office nearby", anyNearby, true);
        check("Office nearby", homeNearby, false);

        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        BluetoothConnectedCondition anyBt = new BluetoothConnectedCondition(null, null, true);
        // Both a name and an address are given here, and only the car's connection satisfies it.
        BluetoothConnectedCondition carBt = new BluetoothConnectedCondition("Car", car.getAddress(), false);
        check("no BT connection", anyBt, false);
        state.setConnectedBtDevice(headset);
        check("headset connected", anyBt, true);
        check("headset connected", carBt, false);
        state.setConnectedBtDevice(car);
        check("car connected", carBt, true);

        InRangeBtCondition anyBtNearby = new InRangeBtCondition(null, null, true);
        InRangeBtCondition carNearby = new InRangeBtCondition("Car", car.getAddress(), false);
        check("no BT nearby", anyBtNearby, false);
        RemoteBtDevice seen = new RemoteBtDevice();
        seen.setDevice(headset);
        state.setPendingNearbyBt(Collections.singleton(seen));
        state.applyNearbyBt();
        check("headset nearby", anyBtNearby, true);
        check("headset nearby", carNearby, false);
        // Changing the device inside the already applied set changes the verdict, again without a
        // new apply.
        seen.setDevice(car);
        check("car nearby", carNearby, true);

        Location home = new Location("Home");
        home.getCells().add(new Cell(1001, 10));
        InLocationCondition atHome = new InLocationCondition(home);
        check("no cell yet", atHome, false);
        state.recordCell(new Cell(1001, 11));
        state.applyCell();
        // Cell id 1001 alone is not enough: area 11 differs from the stored cell's area 10, so the
        // check fails.
        check("same cell id, other area", atHome, false);
        state.recordCell(new Cell(1001, 10));
        state.applyCell();
        check("home cell", atHome, true);

        SimpleCalendarCondition meeting = new SimpleCalendarCondition("team");
        check("empty calendar", meeting, false);
        state.setPendingCalendar(new String[] {"Lunch", "Weekly TEAM meeting"});
        state.applyCalendar();
        // Calendar matching ignores case and looks inside the titles: "team" matches "Weekly TEAM
        // meeting".
        check("calendar with the team meeting", meeting, true);
        check("calendar without a match", new SimpleCalendarCondition("dentist"), false);
    }

    @Test
    public void compositesCombineTheirChildren() {
        TimeCondition morning = new TimeCondition(6, 0, 12, 0);
        clock(wednesday(8, 0));
        ScreenOnCondition screen = new ScreenOnCondition();
        state.setPendingScreenOn(false);
        state.applyScreenOn();

        AND and = new AND();
        // An AND with no children is true, while an OR with no children, checked below, is false.
        check("empty AND", and, true);
        and.addChild(morning);
        check("AND(true)", and, true);
        and.addChild(screen);
        check("AND(true, false)", and, false);

        OR or = new OR();
        check("empty OR", or, false);
        or.addChild(screen);
        check("OR(false)", or, false);
        or.addChild(morning);
        check("OR(false, true)", or, true);

        check("NOT(true)", new NOT(morning), false);
        check("NOT(false)", new NOT(screen), true);
        check("NOT(AND(true, false))", new NOT(and), true);

        // a child's time boundary wakes its composite, negated or not
        assertEquals(true, or.matchesTime(wednesday(12, 0)));
        assertEquals(true, new NOT(and).matchesTime(wednesday(6, 0)));
        assertEquals(false, or.matchesTime(wednesday(9, 0)));
    }

    /** The plug-in is asked with an ordered broadcast; result code 16 means satisfied. */
    @Test
    public void pluginConditionAsksThePlugin() throws Exception {
        Context app = TestSupport.app();
        // One-element arrays let the anonymous receiver read answers changed later and let the
        // test read the bundle it received.
        final int[] answer = {16};
        final Bundle[] asked = new Bundle[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The condition's extras reach the plug-in inside this bundle extra, and the
                // assertion below reads them back.
                asked[0] = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
                setResultCode(answer[0]);
            }
        }, new IntentFilter("com.twofortyfouram.locale.intent.action.QUERY_CONDITION"));
        InstalledPlugin plugin = new InstalledPlugin("Plug", app.getPackageName(), "plug.Edit", "plug.Query", null, false);
        Bundle extras = new Bundle();
        extras.putString("mode", "quiet");
        PluginCondition condition = new PluginCondition(plugin, extras, "Quiet mode");

        assertEquals(true, acceptOffMainThread(condition));
        assertEquals("quiet", asked[0].getString("mode"));
        // Any code other than 16 counts as not satisfied.
        answer[0] = 17;
        assertEquals(false, acceptOffMainThread(condition));
        // With no plug-in set, accept is false.
        condition.setPlugin(null);
        assertEquals(false, acceptOffMainThread(condition));
    }

    /** The RuleEngine evaluates on its own thread; the answer is delivered on the main looper. */
    private boolean acceptOffMainThread(final Condition condition) throws InterruptedException {
        final boolean[] result = new boolean[1];
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                // accept runs on this thread, as it would on the RuleEngine's own thread, and
                // waits there for the broadcast's answer.
                result[0] = condition.accept(state);
            }
        });
        engine.start();
        // The test thread owns the main looper, so it keeps idling that looper to deliver the
        // answer. join(20) bounds each wait so the loop can idle again until the engine thread
        // ends.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(20);
        }
        return result[0];
    }
}
