package com.ralsanex.proference;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.ralsanex.proference.location.Cell;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.state.PowerSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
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
        DeviceState.reset();
        TestSupport.boot();
        TestSupport.settle(300);
        shadowOf(app).clearBroadcastIntents();
    }

    /** The 'changed' extras of the state changes announced since the last call, once the RuleEngine has applied them. */
    private List<String> announced() throws InterruptedException {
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
        app.sendBroadcast(plug);
        assertEquals("[]", announced().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
            .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("[batt, plugged]", announced().toString());
        assertEquals(15, state.getBatteryLevel());
        assertEquals(PowerSource.USB, state.getPlugged());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        assertEquals("[screenOn, airplaneMode]", announced().toString());
        assertEquals(false, state.isScreenOn2());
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
        assertEquals("[]", announced().toString());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals("[bt_DISconnected]", announced().toString());
        assertNull(state.getConnectedBtDevice());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        assertEquals("[wifi_connected]", announced().toString());
        assertEquals("Home", ProferenceUtils.dequote(state.getConnectedWifi().getSSID()));
        shadowOf(info).setSupplicantState(SupplicantState.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals("[wifi_DISconnected]", announced().toString());
        assertNull(state.getConnectedWifi());

        ServiceState roaming = new ServiceState();
        roaming.setRoaming(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(roaming);
        TestSupport.giveCell(1001, 10);
        assertEquals("[roaming, cell_location]", announced().toString());
        assertEquals(true, state.isRoaming());
        assertEquals(new Cell(1001, 10), state.getCell());
    }
}
