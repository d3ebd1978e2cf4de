/*
 * Each test starts from a reset DeviceState and a booted service, with the broadcast log cleared.
 * The first two send system broadcasts and read the announced changes through announced(). That
 * helper waits a fixed time, collects the "changed" extra of each state-change broadcast and
 * clears the log, so each call sees only what changed since the one before. The third test drives
 * its own MonitorManager with a calendar rule and a Wi-Fi rule on a host whose scans fail. It
 * counts SCANNING_ENDED broadcasts to know when each poll is over.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.ralsanex.proference.condition.InRangeWifiCondition;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.service.MonitorHolder;
import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.PowerSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11 (state): with the service up, the system's broadcasts reach the monitors Setup registers; each
 * changed value is announced with profCom_STATE_CHANGE and is in the DeviceState the rules are checked on.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    private final Application app = TestSupport.app();

    @Before
    public void serviceUp() throws InterruptedException {
        // The state is reset before the boot, so the broadcasts below count as changes.
        DeviceState.reset();
        TestSupport.boot();
        // Broadcasts from the start are given time to arrive and then cleared, so the first
        // announced() does not see them.
        TestSupport.settle(300);
        shadowOf(app).clearBroadcastIntents();
    }

    /** The 'changed' extras of the state changes announced since the last call, once the RuleEngine has applied them. */
    private List<String> announced() throws InterruptedException {
        // A fixed 800 ms wait; an announcement that arrives later is missed.
        TestSupport.settle(800);
        List<String> changed = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("profCom_STATE_CHANGE".equals(i.getAction())) {
                changed.add(i.getStringExtra("changed"));
            }
        }
        shadowOf(app).clearBroadcastIntents();
        return changed;
    }

    @Test
    public void deviceMonitorsAnnounceOnlyChanges() throws InterruptedException {
        DeviceState state = DeviceState.getInstance();
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1);
        app.sendBroadcast(plug);
        assertEquals("[headset, mic]", announced().toString());
        assertEquals(true, state.isHeadset() && state.isMic());
        // The same plug broadcast again changes nothing, so nothing is announced.
        app.sendBroadcast(plug);
        assertEquals("[]", announced().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
            .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // One battery broadcast changes two values and announces both.
        assertEquals("[batt, plugged]", announced().toString());
        // The level is worked out from level and scale: 30 of 200 gives 15.
        assertEquals(15, state.getBatteryLevel());
        assertEquals(PowerSource.USB, state.getPlugged());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        // Two broadcasts, one change each, announced in the order they were sent.
        assertEquals("[screenOn, airplaneMode]", announced().toString());
        assertEquals(false, state.isScreenOn());
        assertEquals(true, state.isAirplaneMode());
    }

    @Test
    public void connectionMonitorsFollowTheRadios() throws InterruptedException {
        DeviceState state = DeviceState.getInstance();
        BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        assertEquals("[bt_connected]", announced().toString());
        assertEquals(car, state.getConnectedBtDevice());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        // TURNING_OFF announces nothing; only STATE_OFF clears the connected device.
        assertEquals("[]", announced().toString());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals("[bt_DISconnected]", announced().toString());
        assertNull(state.getConnectedBtDevice());

        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set with quotes, as the system reports it; dequote strips them for the
        // comparison.
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        assertEquals("[wifi_connected]", announced().toString());
        assertEquals("Home", ProferenceUtils.dequote(state.getConnectedWifi().getSSID()));
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        // The disconnection is picked up on a Wi-Fi state broadcast, with the supplicant state now
        // DISCONNECTED.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals("[wifi_DISconnected]", announced().toString());
        assertNull(state.getConnectedWifi());

        ServiceState roaming = new ServiceState();
        roaming.setRoaming(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(roaming);
        TestSupport.giveCell(1001, 10);
        // Roaming is set before the cell is given, and both changes are announced after it,
        // roaming first.
        assertEquals("[roaming, cell_location]", announced().toString());
        assertEquals(true, state.isRoaming());
        assertEquals(new Cell(1001, 10), state.getCell());
    }

    /** Job 3: polls on a failing host: no calendar provider reads as no events; a Wi-Fi scan that can't start is undone. */
    @Test
    public void pollsCopeWithAFailingHost() throws InterruptedException {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setStartScanSucceeds(false);
        // A MonitorManager of its own, separate from the one in the booted service.
        MonitorManager manager = new MonitorManager(app);
        Map<MonitorType, MonitorHolder> monitors = manager.getMonitors();
        manager.startAllMonitors(Arrays.asList(
            RuleEngineTest.ringerRule("Meeting", 1, AudioManager.RINGER_MODE_SILENT, new SimpleCalendarCondition("team")),
            RuleEngineTest.ringerRule("Wifi", 2, AudioManager.RINGER_MODE_SILENT, new InRangeWifiCondition())));
        // Both monitors must be running before any poll is sent.
        TestSupport.waitFor(() -> monitors.get(MonitorType.Calendar).isRunning() && monitors.get(MonitorType.Wifi).isRunning());
        // The issue list is shared, so the checks compare against this baseline count.
        int issues = Service.getIssues().size();

        app.sendBroadcast(new Intent("profCom_POLL_CALENDAR"));
        TestSupport.waitFor(() -> pollsEnded() == 1);
        TestSupport.settle(300);
        // A calendar poll with no provider ends without adding an issue.
        assertEquals(issues, Service.getIssues().size());

        app.sendBroadcast(new Intent("profCom_POLL_WIFI"));
        TestSupport.waitFor(() -> pollsEnded() == 2);
        TestSupport.settle(300);
        // The failed scan adds one issue, switches Wi-Fi back off and unregisters the scan
        // receiver.
        assertEquals(issues + 1, Service.getIssues().size());
        assertFalse(wifi.isWifiEnabled());
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver().getClass().getSimpleName().equals("ScanResultReceiver"));
        }
        // The worker tries again: now the scan runs, finds Home and turns the Wi-Fi it switched on off again.
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        shadowOf(wifi).setStartScanSucceeds(true);
        // The third poll comes from the worker's retry; no broadcast is sent for it.
        TestSupport.waitFor(() -> pollsEnded() == 3);
        assertEquals("[nearby_wifi]", announced().toString());
        assertFalse(wifi.isWifiEnabled());
    }

    private int pollsEnded() {
        // The count covers every broadcast since the last clear, so 1, 2 and 3 are running totals;
        // an announced() call in between would reset it.
        int ended = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            ended += "SCANNING_ENDED".equals(i.getAction()) ? 1 : 0;
        }
        return ended;
    }
}
