/*
 * Checks that each setting kind changes the phone while its rule is active and puts back the value
 * read before activation once the rule ends. The runner uses HostWallpaper as the wallpaper
 * shadow. phone() runs before each test: it clears the static state that SettingManager,
 * BtOnOffMonitor and BluetoothController keep, then seeds the system values the host lacks. Each
 * test drives settings through activate, which marks every setting's rule as started or ended and
 * then calls SettingManager.applySettings. The phone(Context) overload reads the device into a
 * fixed-order list that is compared with expected lists. The Bluetooth test also feeds
 * BtOnOffMonitor enable requests and state broadcasts by hand.
 */
package com.ralsanex.proference;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ralsanex.proference.service.MonitorManager;
import com.ralsanex.proference.service.MonitorType;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.AirplaneMode;
import com.ralsanex.proference.setting.AutoRotate;
import com.ralsanex.proference.setting.Bluetooth;
import com.ralsanex.proference.setting.Brightness;
import com.ralsanex.proference.setting.BtScanInterval;
import com.ralsanex.proference.setting.BtScanning;
import com.ralsanex.proference.setting.Gps;
import com.ralsanex.proference.setting.MediaVolume;
import com.ralsanex.proference.setting.NotificationVolume;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.setting.RingerMode;
import com.ralsanex.proference.setting.Ringtone;
import com.ralsanex.proference.setting.ScreenTimeout;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.setting.Wifi;
import com.ralsanex.proference.setting.WifiScanning;
import com.ralsanex.proference.setting.dialog.bluetooth.BluetoothController;
import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;
import com.ralsanex.proference.setting.sync2.AtomicSyncSetting;
import com.ralsanex.proference.state.BtOnOffMonitor;
import com.ralsanex.proference.ui.UpdatingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12 / 3: each setting kind is set on the phone while its rule is active (SettingManager), and the phone's own
 * value comes back when the rule ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWallpaper.class)
public class SettingApplyTest {

    /**
     * Account registered with the shadow AccountManager so that the per-authority sync flag for
     * CALENDAR can be set and read for it.
     */
    private static final Account ACCOUNT = new Account("me@example.com", "com.example");
    /**
     * Sync authority whose automatic-sync flag the AtomicSyncSetting turns off and phone(Context)
     * reads back.
     */
    private static final String CALENDAR = "com.android.calendar";

    /**
     * Filled anew by phone() before every test, so each test uses the current Robolectric
     * application and its services.
     */
    private Application app;
    private ContentResolver resolver;
    private AudioManager audio;
    private BluetoothAdapter adapter;

    @Before
    public void phone() {
        app = TestSupport.app();
        resolver = app.getContentResolver();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Static state the host's shared class loader keeps between tests; a device starts each process afresh.
        SettingManager.getSettings().clear();
        // Both maps are emptied, so settings or saved originals from an earlier test cannot take
        // part in this test's apply and restore.
        SettingManager.getOriginalSettings().clear();
        // Detaches the monitor so each test starts with it detached; the Bluetooth test then
        // drives it by hand through bluetoothOn.
        BtOnOffMonitor.getInstance().detach(app);
        // Nulls the controller's private adapter field through reflection, so the singleton keeps
        // no adapter object from an earlier test.
        ReflectionHelpers.setField(BluetoothController.getInstance(), "adapter", null);
        // Values every device has from the start (the host has none).
        Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // Full brightness in manual mode, so Brightness(50) must change both the mode and the
        // level.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // Bluetooth starts off, so turning it on in the Bluetooth test shows up as a change.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
    }

    /**
     * Gives every setting kind a known starting value and activates fifteen settings together. It
     * then checks the device values, the screens started and the broadcasts sent, deactivates and
     * compares with the starting snapshot, and finally activates once more.
     */
    @Test
    public void everySettingIsSetWhileItsRuleIsActiveAndTheOriginalComesBackAfter() throws Exception {
        // Starting volumes differ from the expected 3, 4 and 12. Those values fit the percentages
        // taken of the host's stream maxima: 40% of 7 ≈ 3, 60% of 7 ≈ 4, and 80% of 15 = 12.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The starting ringtone differs from the one the Ringtone setting sets, so a change and a
        // restore can both be seen.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, Uri.parse("content://media/internal/audio/media/1"));
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Master sync starts on, so AccountSyncSetting(false) visibly turns it off.
        ContentResolver.setMasterSyncAutomatically(true);
        // The account must exist before its per-authority sync flag is set on the next line.
        shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
        ContentResolver.setSyncAutomatically(ACCOUNT, CALENDAR, true);
        // GPS starts off; phone(Context) does not read it, and the check further down only expects
        // the location settings screen to be opened.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The current wallpaper is 3 pixels wide, so the width read back tells the original (3)
        // from the picked image (5).
        HostWallpaper.current = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // Writes the image that the Wallpaper setting points at: a 5×5 bitmap in the app's files
        // directory.
        FileOutputStream picked = app.openFileOutput("wallpaper.1.jpg", Context.MODE_PRIVATE);
        Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picked);
        picked.close();
        // Listed in the same order as the values phone(Context) reads. Gps sits last but has no
        // entry there, while brightness gets two entries (mode and level).
        AbstractSetting[] settings = {new RingVolume(40), new NotificationVolume(60), new MediaVolume(80),
            new RingerMode(AudioManager.RINGER_MODE_VIBRATE), new Ringtone("content://media/internal/audio/media/7"),
            new AirplaneMode(true), new AutoRotate(true), new Brightness(50), new ScreenTimeout(60000), new Wifi(false),
            new BtScanInterval(600000L), new AccountSyncSetting(false),
            new AtomicSyncSetting(new AccountSyncDescriptor(ACCOUNT.name, ACCOUNT.type, false, "Calendar", CALENDAR)),
            new Wallpaper(app.getFileStreamPath("wallpaper.1.jpg").getAbsolutePath()), new Gps(true)};
        // Expected device values while the rule is active. Brightness(50) gives mode 0 (manual)
        // and level 128, about 50% of 255. BtScanInterval(600000L) is kept as the string "600000"
        // under the polling.bt.interval preference. The final 5 is the new wallpaper's width.
        List<Object> set = Arrays.<Object>asList(3, 4, 12, AudioManager.RINGER_MODE_VIBRATE, "content://media/internal/audio/media/7",
            1, 1, 0, 128, 60000, false, "600000", false, false, 5);
        // Snapshot taken before any rule is active; this is what deactivation must restore.
        List<Object> original = phone(app);

        activate(settings, true);
        assertEquals(set, phone(app));
        // Records each started activity as its class name plus the brightnessPerc extra (0 if
        // absent), or as the intent action when there is no component.
        List<String> screens = new ArrayList<String>();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            screens.add(started.getComponent() != null ? started.getComponent().getClassName() + " " + started.getIntExtra("brightnessPerc", 0)
                : started.getAction());
        }
        // Brightness also starts UpdatingActivity and passes it the percentage, 50.
        assertTrue(screens.toString(), screens.contains(UpdatingActivity.class.getName() + " 50"));
        assertTrue("GPS can only be switched by the user", screens.contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        List<Boolean> airplane = new ArrayList<Boolean>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                airplane.add(intent.getBooleanExtra("state", false));
            }
        }
        // Fails if no airplane broadcast was sent or if any of them carries state false.
        assertTrue("airplane mode is announced on, as receivers read it: " + airplane, !airplane.isEmpty() && !airplane.contains(false));
        assertTrue("the Bluetooth poller is told its new interval", sent("profCom_BT_CFG_CHANGE"));

        // Ending the rule must bring back every value from the first snapshot and leave
        // SettingManager with no active settings.
        activate(settings, false);
        assertEquals(original, phone(app));
        assertTrue(SettingManager.getSettings().isEmpty());

        // The same setting objects are activated again, so their state after ending must allow a
        // second activation.
        activate(settings, true);
        assertEquals("the rule's second activation sets them again", set, phone(app));
        activate(settings, false);
    }

    /** Settings of one kind order either way round the same: the one before the other, the other after it. */
    @Test
    public void settingsOfOneKindCompareBothWaysRound() {
        // Taking signum of both results makes only the direction matter. For example, if
        // quiet.compareTo(loud) is -40, then loud.compareTo(quiet) must be positive.
        RingVolume quiet = new RingVolume(40);
        RingVolume loud = new RingVolume(80);
        assertEquals(-Integer.signum(quiet.compareTo(loud)), Integer.signum(loud.compareTo(quiet)));
    }

    /**
     * Checks three cases: Bluetooth follows its rule, stays off while airplane mode is on, and is
     * turned off after applying when it came on only for a scan.
     */
    @Test
    public void bluetoothFollowsItsRuleButStaysOffInAirplaneModeAndAScanOnlyBluetoothIsTurnedOff() throws Exception {
        Bluetooth on = new Bluetooth(true);
        activate(new AbstractSetting[] {on}, true);
        assertTrue(adapter.isEnabled());
        activate(new AbstractSetting[] {on}, false);
        assertFalse(adapter.isEnabled());

        // With airplane mode on, activating Bluetooth(true) must leave the adapter off.
        Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 1);
        activate(new AbstractSetting[] {on}, true);
        assertFalse(adapter.isEnabled());
        activate(new AbstractSetting[] {on}, false);
        // Airplane mode is reset so the scan-only cases below run with it off.
        Settings.System.putInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0);

        // Bluetooth on for a scan is turned off after the settings (RuleEngine's turn_off_bt); on for a rule it stays.
        bluetoothOn(false);
        // Applying with true after a scan-only enable must turn the adapter off.
        SettingManager.applySettings(app, true);
        assertFalse(adapter.isEnabled());
        bluetoothOn(true);
        // The same call after an enable requested for a rule must leave the adapter on.
        SettingManager.applySettings(app, true);
        assertTrue(adapter.isEnabled());
    }

    /** Bluetooth comes on as the app asked: for a rule's setting, or only for a scan. */
    private void bluetoothOn(boolean forRule) {
        // The adapter is enabled first; the monitor is then told who asked, and only after that
        // does it receive the STATE_ON change as a broadcast.
        adapter.enable();
        if (forRule) {
            BtOnOffMonitor.getInstance().onEnableRequested();
        } else {
            BtOnOffMonitor.getInstance().onEnableRequestedByApp();
        }
        BtOnOffMonitor.getInstance().onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
            .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /**
     * Boots the service, flips whatever state the Wi-Fi and Bluetooth monitors are in, and checks
     * that ending the rule brings back the starting state.
     */
    @Test
    public void wifiAndBluetoothScanningAreSwitchedInTheRunningService() throws Exception {
        Service service = TestSupport.boot();
        MonitorManager monitors = service.getMonitorController();
        boolean wifi = monitors.isEnabled(MonitorType.Wifi);
        boolean bluetooth = monitors.isEnabled(MonitorType.Bluetooth);
        // Each setting asks for the opposite of the current state, so the test sees a change
        // whatever the service started with.
        AbstractSetting[] settings = {new WifiScanning(!wifi), new BtScanning(!bluetooth)};

        activate(settings, true);
        assertEquals(!wifi, monitors.isEnabled(MonitorType.Wifi));
        assertEquals(!bluetooth, monitors.isEnabled(MonitorType.Bluetooth));
        activate(settings, false);
        assertEquals(wifi, monitors.isEnabled(MonitorType.Wifi));
        assertEquals(bluetooth, monitors.isEnabled(MonitorType.Bluetooth));
        // Stops the service directly, without waiting for it to shut down.
        service.onDestroy();
    }

    /** The settings' rule becomes active (or inactive), then the engine applies the settings. */
    private void activate(AbstractSetting[] settings, boolean active) throws Exception {
        // Every setting gets the same label and priority 1 before its rule state changes, because
        // activating a setting reads the priority.
        for (AbstractSetting setting : settings) {
            setting.setLabel("rule");
            setting.setPriority(1);
            if (active) {
                setting.onStateChanged(null, app);
            } else {
                setting.onStateEnded(null, app);
            }
        }
        // Passes false; the Bluetooth test passes true to have Bluetooth that was switched on only
        // for a scan turned off.
        SettingManager.applySettings(app, false);
    }

    /** What the phone shows, in the order of the settings above (GPS is left to the user). */
    private List<Object> phone(Context c) throws Exception {
        // The order must match the expected lists in the first test. Both the ringtone URI and the
        // scan interval are compared as strings.
        return Arrays.<Object>asList(audio.getStreamVolume(AudioManager.STREAM_RING),
            audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION), audio.getStreamVolume(AudioManager.STREAM_MUSIC),
            audio.getRingerMode(), RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_RINGTONE).toString(),
            Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON),
            Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION),
            Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE),
            Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS),
            Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT),
            ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled(),
            PreferenceManager.getDefaultSharedPreferences(c).getString("polling.bt.interval", "180000"),
            ContentResolver.getMasterSyncAutomatically(), ContentResolver.getSyncAutomatically(ACCOUNT, CALENDAR),
            HostWallpaper.current.getWidth());
    }

    /**
     * Reports whether any broadcast recorded by the shadow application so far has the given
     * action; it does not check extras.
     */
    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
