/*
 * Looks up the Serialiser registered for a class in a fixed registry that a static initialiser
 * fills once, when this class is first used. SqliteStore calls it with an entity's runtime class
 * when saving and with the requested class when loading, so both directions get the same
 * serialiser instance. Lookup is by exact class, so a subclass of a registered type has no entry
 * and makes getSerialiser throw. Every entry is created in the static block, and no method adds or
 * removes entries afterwards.
 */
package com.ralsanex.proference.persistence;

import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.storage.action.BroadcastActionSerializer;
import com.ralsanex.proference.storage.action.NumberActionSerializer;
import com.ralsanex.proference.storage.action.PluginActionSerializer;
import com.ralsanex.proference.storage.action.ProfileActionSerializer;
import com.ralsanex.proference.storage.action.ServiceControlActionSerializer;
import com.ralsanex.proference.storage.action.StartActivityActionSerializer;
import com.ralsanex.proference.storage.action.TtsActionSerializer;
import com.ralsanex.proference.storage.conditions.AndConditionSerialiser;
import com.ralsanex.proference.storage.conditions.BatteryLevelConditionSerialiser;
import com.ralsanex.proference.storage.conditions.BluetoothConnectedConditionSerialiser;
import com.ralsanex.proference.storage.conditions.DaysOfTheWeekConditionSerialiser;
import com.ralsanex.proference.storage.conditions.HeadsetConditionSerialiser;
import com.ralsanex.proference.storage.conditions.InLocationConditionSerialiser;
import com.ralsanex.proference.storage.conditions.InRangeBtConditionSerialiser;
import com.ralsanex.proference.storage.conditions.InRangeWifiConditionSerialiser;
import com.ralsanex.proference.storage.conditions.IndexOnOffConditionSerialiser;
import com.ralsanex.proference.storage.conditions.NotConditionSerialiser;
import com.ralsanex.proference.storage.conditions.OrConditionSerialiser;
import com.ralsanex.proference.storage.conditions.PeriodicConditionSerialiser;
import com.ralsanex.proference.storage.conditions.PluggedInConditionSerialiser;
import com.ralsanex.proference.storage.conditions.PluginConditionSerialiser;
import com.ralsanex.proference.storage.conditions.RoamingConditionSerialiser;
import com.ralsanex.proference.storage.conditions.ScreenOnConditionSerialiser;
import com.ralsanex.proference.storage.conditions.SimpleCalendarConditionSerialiser;
import com.ralsanex.proference.storage.conditions.TimeConditionSerializer;
import com.ralsanex.proference.storage.conditions.WifiConnectedConditionSerializer;
import com.ralsanex.proference.storage.settings.ProviderSettingSerializer;
import com.ralsanex.proference.storage.settings.RingerModeSerializer;
import com.ralsanex.proference.storage.settings.SettingSerializer;
import com.ralsanex.proference.storage.settings.SettingWrapperSerializer;
import com.ralsanex.proference.storage.settings.ValueType;

import java.util.HashMap;
import java.util.Map;

public final class Serialisers {

    /**
     * Raw map from Class to serialiser instance. Its entries are written only during static
     * initialisation, which Java completes before any other thread can call getSerialiser, so the
     * reads that follow need no locking.
     */
    private static final Map serialisers = new HashMap();

    /**
     * Returns the registered serialiser or throws UnsupportedOperationException naming the class,
     * so an unregistered type fails at the call instead of yielding null. A null clazz also
     * throws, because no null key is ever put.
     */
    public static Serialiser getSerialiser(final Class clazz) {
        if (!serialisers.containsKey(clazz)) {
            throw new UnsupportedOperationException("Don't know how to (de)serialise " + clazz);
        }

        return (Serialiser)serialisers.get(clazz);
    }


    static {
        // Each put creates one instance, which is then reused for every object of that class saved
        // or loaded through the store.
        serialisers.put(com.ralsanex.proference.rule.Rule.class, new RuleConverter());
        serialisers.put(com.ralsanex.proference.setting.DefaultSettings.class, new SettingGroupConverter());
        serialisers.put(com.ralsanex.proference.location.Location.class, new LocationConverter());
        serialisers.put(com.ralsanex.proference.plugin.InstalledPlugin.class, new PluginInfoConverter());
        serialisers.put(com.ralsanex.proference.location.Cell.class, new CellConverter());
        serialisers.put(com.ralsanex.proference.service.Event.class, new ServiceEventConverter());
        // AccountSyncDescriptor is handled by ProviderSettingSerializer from the settings storage
        // package, not by a converter from this package.
        serialisers.put(com.ralsanex.proference.setting.sync2.AccountSyncDescriptor.class, new ProviderSettingSerializer());

        //Actions
        serialisers.put(com.ralsanex.proference.action.ProfileAction.class, new ProfileActionSerializer());
        serialisers.put(com.ralsanex.proference.action.ServiceControlAction.class, new ServiceControlActionSerializer());
        serialisers.put(com.ralsanex.proference.action.TtsAction.class, new TtsActionSerializer());
        serialisers.put(com.ralsanex.proference.action.BroadcastAction.class, new BroadcastActionSerializer());
        serialisers.put(com.ralsanex.proference.action.StartActivityAction.class, new StartActivityActionSerializer());
        // CallForwardAction has no serialiser named after it, and NumberActionSerializer handles
        // it.
        serialisers.put(CallForwardAction.class, new NumberActionSerializer());
        serialisers.put(com.ralsanex.proference.action.PluginAction.class, new PluginActionSerializer());

        //Settings
        serialisers.put(com.ralsanex.proference.setting.AirplaneMode.class, new SettingSerializer(ValueType.BOOLEAN));
        // The plain settings share one serialiser class, and each gets its own instance set up
        // with a ValueType. The toggles such as this one and the Wi-Fi, Bluetooth and GPS entries
        // use BOOLEAN, brightness, volumes and screen timeout use INT, the Bluetooth scan interval
        // uses LONG, and ringtone and wallpaper use STRING. A new setting of this kind needs its
        // own entry with the matching constant.
        serialisers.put(com.ralsanex.proference.setting.AutoRotate.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.Bluetooth.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.Brightness.class, new SettingSerializer(ValueType.INT));
        serialisers.put(com.ralsanex.proference.setting.BtScanInterval.class, new SettingSerializer(ValueType.LONG));
        serialisers.put(com.ralsanex.proference.setting.BtScanning.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.Gps.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.MediaVolume.class, new SettingSerializer(ValueType.INT));
        serialisers.put(com.ralsanex.proference.setting.PhoneDataNetwork.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.Ringtone.class, new SettingSerializer(ValueType.STRING));
        serialisers.put(com.ralsanex.proference.setting.RingVolume.class, new SettingSerializer(ValueType.INT));
        serialisers.put(com.ralsanex.proference.setting.NotificationVolume.class, new SettingSerializer(ValueType.INT));
        serialisers.put(com.ralsanex.proference.setting.ScreenTimeout.class, new SettingSerializer(ValueType.INT));
        // AccountSyncSetting here and AtomicSyncSetting further down both use
        // SettingWrapperSerializer, each through a separate instance.
        serialisers.put(com.ralsanex.proference.setting.sync2.AccountSyncSetting.class, new SettingWrapperSerializer());
        serialisers.put(com.ralsanex.proference.setting.Wallpaper.class, new SettingSerializer(ValueType.STRING));
        serialisers.put(com.ralsanex.proference.setting.Wifi.class, new SettingSerializer(ValueType.BOOLEAN));
        serialisers.put(com.ralsanex.proference.setting.WifiScanning.class, new SettingSerializer(ValueType.BOOLEAN));
        // RingerMode has a dedicated serialiser, not a ValueType-based SettingSerializer.
        serialisers.put(com.ralsanex.proference.setting.RingerMode.class, new RingerModeSerializer());

        //Conditions
        serialisers.put(com.ralsanex.proference.condition.BatteryLevelCondition.class, new BatteryLevelConditionSerialiser());
        // Each condition class maps to its own serialiser instance. The composite conditions NOT,
        // OR and AND are looked up by exact class like the rest.
        serialisers.put(com.ralsanex.proference.condition.BluetoothConnectedCondition.class, new BluetoothConnectedConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.DaysOfTheWeekCondition.class, new DaysOfTheWeekConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.HeadsetCondition.class, new HeadsetConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.InLocationCondition.class, new InLocationConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.InRangeBtCondition.class, new InRangeBtConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.InRangeWifiCondition.class, new InRangeWifiConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.NOT.class, new NotConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.OR.class, new OrConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.AND.class, new AndConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.PluggedInCondition.class, new PluggedInConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.RoamingCondition.class, new RoamingConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.SimpleCalendarCondition.class, new SimpleCalendarConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.TimeCondition.class, new TimeConditionSerializer());
        serialisers.put(com.ralsanex.proference.condition.WifiConnectedCondition.class, new WifiConnectedConditionSerializer());
        serialisers.put(com.ralsanex.proference.condition.ScreenOnCondition.class, new ScreenOnConditionSerialiser());
        serialisers.put(com.ralsanex.proference.condition.PeriodicCondition.class, new PeriodicConditionSerialiser());

        serialisers.put(com.ralsanex.proference.setting.sync2.AtomicSyncSetting.class, new SettingWrapperSerializer());

        // Every key in this block is a distinct class, so the order of the puts does not affect
        // lookups. If a class were put twice, HashMap would keep the later entry.
        serialisers.put(com.ralsanex.proference.condition.PluginCondition.class, new PluginConditionSerialiser());

        // Widgets
        serialisers.put(com.ralsanex.proference.widget.DummyCondition.class, new IndexOnOffConditionSerialiser());
    }
}
