/*
 * Holds the built-in configurators for actions, conditions and settings, built once when the class
 * loads by reflectively calling each listed class's getConfigurator() and keeping only the enabled
 * ones. The actionsFor, conditionsFor and settingsFor methods return a new list of the options
 * still allowed for a rule, given its existing items. They hand the ActionHandler to each option
 * through applyLogEntry, and for actions and conditions they put editors for installed plugins in
 * front. Separately, an int-keyed SparseArray maps ids to RuleOption objects, with ids taken from
 * a synchronized counter that starts at 100.
 */
package com.ralsanex.proference.ui;

import android.util.SparseArray;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.action.ActionContract;
import com.ralsanex.proference.action.BroadcastAction;
import com.ralsanex.proference.action.CallForwardAction;
import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.action.ServiceControlAction;
import com.ralsanex.proference.action.StartActivityAction;
import com.ralsanex.proference.action.TtsAction;
import com.ralsanex.proference.action.editor.PluginEditor;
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
import com.ralsanex.proference.condition.RoamingCondition;
import com.ralsanex.proference.condition.ScreenOnCondition;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.condition.TimeCondition;
import com.ralsanex.proference.condition.WifiConnectedCondition;
import com.ralsanex.proference.condition.dialog.PluginConditionEditor;
import com.ralsanex.proference.plugin.InstalledPlugin;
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
import com.ralsanex.proference.setting.sync2.AtomicSyncSetting;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;
import com.ralsanex.proference.widget.DummyCondition;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ConfiguratorRegistry {
    /**
     * Enabled RuleOption objects, in the order of their class arrays; filterConfigurators keeps
     * that order, so these arrays decide the order in which options are offered.
     */
    private static final List actionConfigurators = new LinkedList();
    private static final List conditionConfigurators = new LinkedList();
    /**
     * Action classes scanned at load; each needs a public no-argument getConfigurator(), or
     * registerAll throws and loading this class fails with it.
     */
    static Class[] actionClasses;
    static {
        Class[] classes = new Class[6];
        classes[0] = ProfileAction.class;
        classes[1] = ServiceControlAction.class;
        classes[2] = TtsAction.class;
        classes[3] = StartActivityAction.class;
        classes[4] = BroadcastAction.class;
        classes[5] = CallForwardAction.class;
        ConfiguratorRegistry.actionClasses = classes;
    }

    /**
     * Condition classes, including the AND, OR and NOT combinators, which filterConfigurators
     * always offers.
     */
    static Class[] conditionClasses;
    static {
        Class[] classes = new Class[17];
        classes[0] = HeadsetCondition.class;
        classes[1] = InLocationCondition.class;
        classes[2] = PluggedInCondition.class;
        classes[3] = TimeCondition.class;
        classes[4] = BatteryLevelCondition.class;
        classes[5] = DaysOfTheWeekCondition.class;
        classes[6] = SimpleCalendarCondition.class;
        classes[7] = RoamingCondition.class;
        classes[8] = WifiConnectedCondition.class;
        classes[9] = InRangeWifiCondition.class;
        classes[10] = ScreenOnCondition.class;
        classes[11] = BluetoothConnectedCondition.class;
        classes[12] = InRangeBtCondition.class;
        classes[13] = PeriodicCondition.class;
        classes[14] = OR.class;
        classes[15] = NOT.class;
        classes[16] = AND.class;
        ConfiguratorRegistry.conditionClasses = classes;
    }

    /**
     * Setting options; any config class that is neither an action nor a condition is filtered as a
     * setting, allowed once per exact class.
     */
    private static final List settingConfigurators = new LinkedList();
    static Class[] settingClasses;
    static {
        Class[] classes = new Class[19];
        classes[0] = AirplaneMode.class;
        classes[1] = Brightness.class;
        classes[2] = Wallpaper.class;
        classes[3] = RingVolume.class;
        classes[4] = MediaVolume.class;
        classes[5] = AccountSyncSetting.class;
        classes[6] = Ringtone.class;
        classes[7] = Gps.class;
        classes[8] = Wifi.class;
        classes[9] = PhoneDataNetwork.class;
        classes[10] = ScreenTimeout.class;
        classes[11] = WifiScanning.class;
        classes[12] = AutoRotate.class;
        classes[13] = RingerMode.class;
        classes[14] = NotificationVolume.class;
        classes[15] = Bluetooth.class;
        classes[16] = BtScanInterval.class;
        classes[17] = BtScanning.class;
        classes[18] = AtomicSyncSetting.class;
        ConfiguratorRegistry.settingClasses = classes;
    }

    /**
     * Counter read by nextId(); the first id handed out is 100.
     */
    static int nextId;
    /**
     * Map from int id to RuleOption filled by putConfigurator; a later put with the same id
     * replaces the earlier option.
     */
    private static SparseArray configurators;
    static {
        ConfiguratorRegistry.nextId = 100;
        ConfiguratorRegistry.configurators = new SparseArray();
    }

    static {
        // Static initializers run top to bottom, so the lists, class arrays, counter and map all
        // exist before this block fills the lists.
        registerAll(actionConfigurators, actionClasses);
        registerAll(conditionConfigurators, conditionClasses);
        registerAll(settingConfigurators, settingClasses);
    }

    /**
     * Filters the built-in actions against theActions, passes actionHandler to each remaining
     * option, then adds one PluginEditor for each installed action plugin in the store. Plugin
     * editors are neither filtered nor given the handler.
     */
    public static List actionsFor(final ActionHandler actionHandler, final List theActions) {
        final LinkedList filterConfigurators = filterConfigurators(ConfiguratorRegistry.actionConfigurators, theActions);
        final Iterator iterator = filterConfigurators.iterator();
        while (iterator.hasNext()) {
            ((RuleOption) iterator.next()).applyLogEntry(actionHandler);
        }
        for (final InstalledPlugin installedPlugin : (List<InstalledPlugin>) ProferenceApplication.getStore().findAll(InstalledPlugin.class)) {
            if (installedPlugin.isAction()) {
                // addFirst puts each plugin in front, so plugins end up ahead of built-ins in
                // reverse findAll order: plugins P1, P2 give [P2, P1, built-ins].
                filterConfigurators.addFirst(new PluginEditor(installedPlugin));
            }
        }
        return filterConfigurators;
    }

    /**
     * Like actionsFor, but for conditions. When withDummies is true, DummyCondition is also offered, in a
     * copy so the shared list stays untouched.
     */
    public static List conditionsFor(final ActionHandler actionHandler, final List list, final boolean withDummies) {
        final LinkedList options = new LinkedList(ConfiguratorRegistry.conditionConfigurators);
        if (withDummies) {
            // Adds DummyCondition only if its configurator reports enabled; a failure here reaches
            // the caller as a RuntimeException.
            registerAll(options, DummyCondition.class);
        }
        final LinkedList filterConfigurators = filterConfigurators(options, list);
        final Iterator iterator = filterConfigurators.iterator();
        while (iterator.hasNext()) {
            ((RuleOption) iterator.next()).applyLogEntry(actionHandler);
        }
        for (final InstalledPlugin installedPlugin : (List<InstalledPlugin>) ProferenceApplication.getStore().findAll(InstalledPlugin.class)) {
            if (!installedPlugin.isAction()) {
                // Non-action plugins become condition editors, prepended the same way as the
                // action plugins in actionsFor.
                filterConfigurators.addFirst(new PluginConditionEditor(installedPlugin));
            }
        }
        return filterConfigurators;
    }

    /**
     * Same as actionsFor, but with no plugin entries.
     */
    public static List settingsFor(final ActionHandler actionHandler, final List list) {
        final List filterConfigurators = filterConfigurators(ConfiguratorRegistry.settingConfigurators, list);
        final Iterator<RuleOption> iterator = filterConfigurators.iterator();
        while (iterator.hasNext()) {
            iterator.next().applyLogEntry(actionHandler);
        }
        return filterConfigurators;
    }

    /**
     * Builds a new list of the configurators that may still be added, given the existing items.
     * The source list is never modified.
     */
    private static LinkedList filterConfigurators(final List configurators, final List existing) {
        final LinkedList<RuleOption> result = new LinkedList<RuleOption>();
        // Each option is routed by what its config class extends: actions first, then conditions,
        // with anything else handled as a setting.
        for (final RuleOption configurableItem : (List<RuleOption>) configurators) {
            final Class configClass = configurableItem.getConfigClass();
            if (ActionContract.class.isAssignableFrom(configClass)) {
                addIfNoProfileAction(configClass, existing, result, configurableItem);
            }
            else if (Condition.class.isAssignableFrom(configClass)) {
                addIfConditionAllowed(configClass, existing, result, configurableItem);
            }
            else {
                addIfNotPresent(configClass, existing, result, configurableItem);
            }
        }
        return result;
    }

    /**
     * Offers the option unless an existing item has exactly this class; subclasses do not count.
     * Example: existing [Wifi] drops the Wifi option but keeps Brightness.
     */
    private static void addIfNotPresent(final Class clazz, final List existing, final List result, final RuleOption configurableItem) {
        boolean present = false;
        for (final Object next : existing) {
            if (clazz.equals(next.getClass())) {
                present = true;
                break;
            }
        }
        if (!present) {
            result.add(configurableItem);
        }
    }

    /**
     * Only ProfileAction options are limited, to one per list; every other action is offered even
     * if it is already present.
     */
    private static void addIfNoProfileAction(final Class clazz, final List existing, final List result, final RuleOption configurableItem) {
        if (ProfileAction.class.isAssignableFrom(clazz)) {
            boolean present = false;
            final Iterator<Object> iterator = existing.iterator();
            while (iterator.hasNext()) {
                if (ProfileAction.class.isAssignableFrom(iterator.next().getClass())) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                result.add(configurableItem);
            }
        }
        else {
            result.add(configurableItem);
        }
    }

    /**
     * Combinators are always offered. Any other condition is dropped if an existing item has
     * exactly its class, or is a NOT whose inner condition has it. Only one NOT level is looked
     * into, and items inside AND or OR are not checked. Example: existing [NOT(TimeCondition)]
     * drops TimeCondition.
     */
    private static void addIfConditionAllowed(final Class clazz, final List existing, final List result, final RuleOption configurableItem) {
        if (OR.class.isAssignableFrom(clazz)) {
            result.add(configurableItem);
        }
        else if (NOT.class.isAssignableFrom(clazz)) {
            result.add(configurableItem);
        }
        else if (AND.class.isAssignableFrom(clazz)) {
            result.add(configurableItem);
        }
        else {
            boolean present = false;
            // a condition is already present either directly or negated by a NOT
            for (Object o : existing) {
                if (NOT.class.isAssignableFrom(o.getClass())) {
                    final Condition condition = ((NOT)o).getCondition();
                    if (condition != null && clazz.equals(condition.getClass())) {
                        present = true;
                        break;
                    }
                    continue;
                }
                else {
                    if (clazz.equals(o.getClass())) {
                        present = true;
                        break;
                    }
                    continue;
                }
            }
            if (!present) {
                result.add(configurableItem);
            }
        }
    }

    /**
     * Builds each class's configurator, appends the enabled ones and logs a warning for the rest.
     * Any exception stops the loop, is logged and is rethrown as a RuntimeException; inside the
     * static initializer, that makes loading the class fail.
     */
    private static void registerAll(final List list, final Class... array) {
        try {
            for (final Class clazz : array) {
                RuleOption option = configuratorOf(clazz);
                if (option.isEnabled()) {
                    list.add(option);
                }
                else {
                    ProferenceLog.warn(clazz.getSimpleName() + " not supported on this platform");
                }
            }
        }
        catch (Exception e) {
            ProferenceLog.logThrowable("Error building configurator", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts a Class or an instance of one, looks up a public no-argument getConfigurator(),
     * inherited ones included, and returns its result.
     */
    public static RuleOption configuratorOf(final Object o) {
        Class clazz = (o instanceof Class) ? ((Class)o) : o.getClass();
        try {
            final Method method = clazz.getMethod("getConfigurator", new Class[0]);
            final RuleOption option;
            // A non-static method is called on o itself; if o is a Class rather than an instance,
            // invoke rejects it and the catch below turns that into an IllegalStateException.
            if (!Modifier.isStatic(method.getModifiers())) {
                ProferenceLog.warn(clazz.getSimpleName() + ".getConfigurator() is not static - attempting to use non-statically");
                option = (RuleOption)method.invoke(o, new Object[0]);
            }
            else {
                option = (RuleOption)method.invoke(null, new Object[0]);
            }
            // This exception is thrown inside the try, so the generic catch below wraps it again
            // in an IllegalStateException that names its class.
            if (option == null) {
                throw new IllegalStateException(clazz + ".getConfigurator() returned null");
            }
            return option;
        }
        catch (NoSuchMethodException e) {
            throw new RuntimeException(clazz + " does not have method getConfigurator()");
        }
        catch (Exception e) {
            throw new IllegalStateException("Could not find configurator for " + clazz + ": " + e.getClass(), e);
        }
    }

    /**
     * Stores options under key n in the shared map, replacing any option already kept under n.
     */
    public static void putConfigurator(final RuleOption options, final int n) {
        ConfiguratorRegistry.configurators.put(n, options);
    }

    /**
     * Returns null when nothing was stored under n.
     */
    public static RuleOption getConfigurator(final int n) {
        return (RuleOption)ConfiguratorRegistry.configurators.get(n);
    }

    /**
     * Synchronized on the class so concurrent callers never get the same id; returns the current
     * value, then increments: the first call gives 100, the second 101.
     */
    public static synchronized int nextId() {
        return ConfiguratorRegistry.nextId++;
    }
}
