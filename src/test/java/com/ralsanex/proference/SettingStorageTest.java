/*
 * Saves rules through the app's store and loads them back by id from the local store, which reads
 * the database itself. The first test stores one setting of each kind inside one ProfileAction. It
 * checks class, value, priority and stored id, and compares the sync descriptor field by field.
 * The second test stores one action of each other kind and compares their configured fields.
 */
package com.ralsanex.proference;

import android.os.Bundle;

import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.action.PluginAction;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.action.ServiceControlAction;
import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.action.editor.ServiceControl;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;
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
import com.ralsanex.proference.setting.PhoneDataNetwork;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.setting.RingerMode;
import com.ralsanex.proference.setting.Ringtone;
import com.ralsanex.proference.setting.ScreenTimeout;
import com.ralsanex.proference.setting.Wallpaper;
import com.ralsanex.proference.setting.Wifi;
import com.ralsanex.proference.setting.WifiScanning;
import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;
import com.ralsanex.proference.setting.sync2.AtomicSyncSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every setting and action kind is stored with its rule and read back from the database as it was. */
@RunWith(RobolectricTestRunner.class)
public class SettingStorageTest {

    /**
     * Stores nineteen settings in one profile action and checks each one after reading it back.
     */
    @Test
    public void everySettingKindIsReadBackWithItsValueAndTheRulesPriority() {
        // Includes edge values: Brightness(-1), ScreenTimeout(Integer.MAX_VALUE) and
        // RingerMode(0).
        AbstractSetting[] settings = {new AirplaneMode(true), new Brightness(-1), new Wallpaper("/data/files/wallpaper.1.jpg"),
            new RingVolume(40), new MediaVolume(80), new AccountSyncSetting(false), new Ringtone("content://media/internal/audio/media/7"),
            new Gps(true), new Wifi(false), new PhoneDataNetwork(false), new ScreenTimeout(Integer.MAX_VALUE), new WifiScanning(true),
            new AutoRotate(false), new RingerMode(0), new NotificationVolume(60), new Bluetooth(true), new BtScanInterval(600000L),
            new BtScanning(false),
            new AtomicSyncSetting(new AccountSyncDescriptor("me@example.com", "com.example", true, "Calendar", "com.android.calendar"))};
        ProfileAction profile = new ProfileAction();
        for (AbstractSetting setting : settings) {
            profile.addSetting(setting);
        }
        // The reloaded settings must report the rule's priority, 2, which is set here and never on
        // the settings themselves.
        Rule rule = new Rule(2);
        rule.addAction(profile);

        // The profile action is the rule's only action, so it comes back at index 0 and holds the
        // settings in insertion order.
        List reloaded = ((ProfileAction) reload(rule).getActions().get(0)).getActions();
        assertEquals(settings.length, reloaded.size());
        // The last setting is skipped here because its value is an AccountSyncDescriptor, which is
        // checked field by field below.
        for (int i = 0; i < settings.length - 1; i++) {
            AbstractSetting setting = (AbstractSetting) reloaded.get(i);
            assertEquals(settings[i].getClass(), setting.getClass());
            assertEquals(settings[i].getClass().getSimpleName(), settings[i].getValue(), setting.getValue());
            assertEquals("the rule's priority, which activating the setting needs", 2, setting.getPriority());
            assertTrue(settings[i].getClass().getSimpleName() + " keeps its stored id", setting.getId() > 0);
        }
        AtomicSyncSetting sync = (AtomicSyncSetting) reloaded.get(settings.length - 1);
        AccountSyncDescriptor account = (AccountSyncDescriptor) sync.getValue();
        // toString joins the account name, the label and the authority as name(label/authority).
        assertEquals("me@example.com(Calendar/com.android.calendar)", account.toString());
        assertEquals("com.example", account.getAccountType());
        assertTrue(account.isSyncEnabled());
    }

    /**
     * Stores six different action kinds in one rule and checks each by its position, so the
     * read-back order must match the order they were added.
     */
    @Test
    public void everyOtherActionKindIsReadBackAsItWasConfigured() {
        // The plug-in record is saved before the rule, so the PluginAction saved with the rule
        // refers to a stored plug-in.
        InstalledPlugin plugin = new InstalledPlugin("Level", "com.example.plugin", "com.example.plugin.Edit",
            "com.example.plugin.Fire", null, true);
        ProferenceApplication.getStore().save(plugin);
        Bundle config = new Bundle();
        // The bundle mixes an int, a string containing a colon and a boolean; each must come back
        // with its type.
        config.putInt("level", 3);
        config.putString("name", "a:b");
        config.putBoolean("loud", true);
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("volume", "low");
        Rule rule = new Rule(1);
        // The two booleans are read back as onStart true and onEnd false.
        rule.addAction(new BroadcastAction("com.example.QUIET", extras, true, false));
        rule.addAction(new CallForwardAction("5551234"));
        rule.addAction(new PluginAction(plugin, config, "Level 3"));
        // Start and end behaviour are kept as ordinals of ServiceControl and compared as ints.
        rule.addAction(new ServiceControlAction("com.example.app", "com.example.app.Sync", ServiceControl.DoNothing.ordinal(),
            ServiceControl.Stop.ordinal()));
        rule.addAction(new StartActivityAction("com.example.app", "com.example.app.Main", "Main", false));
        rule.addAction(new TtsAction("Meeting mode on"));

        List actions = reload(rule).getActions();
        BroadcastAction broadcast = (BroadcastAction) actions.get(0);
        assertEquals("com.example.QUIET", broadcast.getAction());
        assertEquals(extras, broadcast.getExtras());
        assertTrue(broadcast.isOnStart());
        assertFalse(broadcast.isOnEnd());
        assertEquals("5551234", ((CallForwardAction) actions.get(1)).getNumber());
        PluginAction fromPlugin = (PluginAction) actions.get(2);
        assertEquals("com.example.plugin.Fire", fromPlugin.getPlugin().getExecutorClassName());
        assertEquals("Level 3", fromPlugin.getBlurb());
        assertEquals(3, fromPlugin.getExtras().getInt("level"));
        assertEquals("a:b", fromPlugin.getExtras().getString("name"));
        assertTrue(fromPlugin.getExtras().getBoolean("loud"));
        ServiceControlAction service = (ServiceControlAction) actions.get(3);
        assertEquals("com.example.app/com.example.app.Sync", service.getPackageName() + "/" + service.getClassName());
        assertEquals(ServiceControl.DoNothing.ordinal(), service.getStartBehaviour());
        assertEquals(ServiceControl.Stop.ordinal(), service.getEndBehaviour());
        StartActivityAction activity = (StartActivityAction) actions.get(4);
        assertEquals("com.example.app/com.example.app.Main Main", activity.getPkg() + "/" + activity.getClazz() + " " + activity.getActivityLabel());
        assertFalse(activity.isCloseAfterwards());
        assertEquals("Meeting mode on", ((TtsAction) actions.get(5)).getText());
    }

    /** Saves the rule through the app's store and reads it back from the database itself (no cache). */
    private static Rule reload(Rule rule) {
        // Saving assigns the rule its id, which the lookup on the next line uses.
        ProferenceApplication.getStore().save(rule);
        return (Rule) ProferenceApplication.getLocalStore().findById(rule.getId(), Rule.class);
    }
}
