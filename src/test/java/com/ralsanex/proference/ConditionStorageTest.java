/*
 * Checks that rule conditions come back from the DataStore with the same meaning they were saved
 * with. The first test saves a Location and an InstalledPlugin, then builds one rule holding a
 * condition of every kind, including AND, OR and NOT containers, and saves it. It calls
 * flushStore, reloads the rules through a fresh getStore() call, and compares both condition lists
 * as strings built by signatures. The second test reloads an InLocationCondition, adds a cell to
 * its location, re-saves it with saveAll, and checks that the ids are unchanged.
 */
package com.ralsanex.proference;

import android.content.Context;
import android.os.Bundle;

import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.condition.BatteryLevelCondition;
import com.ralsanex.proference.condition.BluetoothConnectedCondition;
import com.ralsanex.proference.condition.BtDeviceCondition;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.ConditionContainer;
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
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.state.PowerSource;
import com.ralsanex.proference.storage.DataStore;
import com.ralsanex.proference.widget.DummyCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: a rule holding every condition kind is saved through the app's store and read back after a restart of it. */
@RunWith(RobolectricTestRunner.class)
public class ConditionStorageTest {

    /**
     * Passes only if the store holds no other rule, because the reload must return exactly one.
     */
    @Test
    public void everyConditionKindSurvivesSaveAndReload() {
        // Context handed to signatures so that each condition's describe(context) can resolve its
        // text.
        Context app = TestSupport.app();
        DataStore store = ProferenceApplication.getStore();
        Location gym = new Location("Gym");
        gym.getCells().add(new Cell(2002, 20));
        // The location and the plugin are saved before the rule whose conditions point at them.
        store.save(gym);
        InstalledPlugin plugin = new InstalledPlugin("Plug", "com.example.plug", "plug.Edit", "plug.Query", null, false);
        store.save(plugin);
        // The "mode" extra is read back by signatures through getExtras().getString("mode"), so a
        // plugin condition that loses its extras fails the comparison.
        Bundle extras = new Bundle();
        extras.putString("mode", "quiet");

        // Only Monday and Friday are set, so a reload that drops or moves a day changes the
        // description.
        DaysOfTheWeekCondition days = new DaysOfTheWeekCondition();
        days.setMonday(true);
        days.setFriday(true);
        // Each container gets two children, and signatures recurses into them, so the nested kinds
        // and values are compared as well.
        AND and = new AND();
        and.addChild(new ScreenOnCondition());
        and.addChild(new BatteryLevelCondition(15));
        OR or = new OR();
        or.addChild(new TimeCondition(7, 0, 8, 30));
        or.addChild(new RoamingCondition());
        // Several kinds appear twice, once with a name or address and the flag false, and once
        // with nulls and the flag true, so both stored forms are covered. The nameless
        // InRangeBtCondition can only be told apart by the address that signatures appends.
        Condition[] kinds = {
            new TimeCondition(22, 30, 6, 15), days, new PeriodicCondition(30, 5),
            new SimpleCalendarCondition("team"), new BatteryLevelCondition(25),
            new PluggedInCondition(PowerSource.USB), new HeadsetCondition(null, true),
            new InLocationCondition(gym),
            new WifiConnectedCondition("Home", false), new WifiConnectedCondition(null, true),
            new InRangeWifiCondition("Office", false), new InRangeWifiCondition(null, true),
            new BluetoothConnectedCondition("Car", "66:77:88:99:AA:BB", false),
            new BluetoothConnectedCondition(null, null, true),
            new InRangeBtCondition("Car", "66:77:88:99:AA:BB", false), new InRangeBtCondition(null, null, true),
            new InRangeBtCondition(null, "00:11:22:33:44:55", false), // a device that gave no name
            new ScreenOnCondition(), new RoamingCondition(),
            new PluginCondition(plugin, extras, "Quiet mode"),
            and, or, new NOT(new HeadsetCondition(false, null)),
            new DummyCondition(2, true),
        };
        // Conditions are added in array order, and the final check compares the lists position by
        // position, so the store must keep that order.
        Rule rule = new Rule(1);
        rule.setName("Everything");
        for (Condition kind : kinds) {
            rule.addCondition(kind);
        }
        // Only the rule is saved here, so the nested container children have to be stored along
        // with it.
        store.save(rule);

        // The rule object from above stays in memory as the reference. Only the list from findAll
        // reflects what was read back.
        ProferenceApplication.flushStore();
        List reloaded = ProferenceApplication.getStore().findAll(Rule.class);

        assertEquals(1, reloaded.size());
        // List.equals compares the signatures element by element, in order, so one changed value
        // or a reordering anywhere in the tree fails the test.
        assertEquals(signatures(app, rule.getConditions()), signatures(app, ((Rule) reloaded.get(0)).getConditions()));
    }

    /** A location condition and its location's cells keep their stored ids when loaded, and so through a re-save (a cell added). */
    @Test
    public void aLoadedLocationConditionAndItsCellsKeepTheirIds() {
        Location gym = new Location("Gym");
        gym.getCells().add(new Cell(2002, 20));
        ProferenceApplication.getStore().save(gym);
        Rule rule = new Rule(1);
        rule.setName("Gym");
        rule.addCondition(new InLocationCondition(gym));
        ProferenceApplication.getStore().save(rule);

        ProferenceApplication.flushStore();
        // The casts assume that the first stored rule and its first condition are the ones saved
        // just above.
        InLocationCondition loaded = (InLocationCondition) ((Rule) ProferenceApplication.getStore().findAll(Rule.class).get(0)).getConditions().get(0);
        Location place = loaded.getLocation();
        long cellId = ((Cell) place.getCells().get(0)).getId();
        // A positive id marks the condition and the cell as having come from storage.
        assertTrue(loaded.getId() > 0 && cellId > 0);
        place.getCells().add(new Cell(2003, 20));
        // saveAll re-saves the location that now holds both the loaded cell and the new unsaved
        // one.
        ProferenceApplication.getStore().saveAll(place);

        ProferenceApplication.flushStore();
        // Loaded by id after a second flush, so the check sees what the re-save actually wrote.
        Location reloaded = (Location) ProferenceApplication.getStore().findById(place.getId(), Location.class);
        assertEquals(2, reloaded.getCells().size());
        // The old cell must keep the id it had, so the re-save has to update existing cells rather
        // than give them new ids.
        assertEquals(cellId, ((Cell) reloaded.getCells().get(0)).getId());
    }

    /** What a condition means: its kind, its description, the values its description leaves out, and its children. */
    private static List<String> signatures(Context context, List conditions) {
        List<String> result = new ArrayList<String>();
        for (Object o : conditions) {
            Condition c = (Condition) o;
            // Base form is "SimpleName: description", for example "BatteryLevelCondition: "
            // followed by its describe text.
            StringBuilder s = new StringBuilder(c.getClass().getSimpleName()).append(": ").append(c.describe(context));
            if (c instanceof BtDeviceCondition) {
                // The address tells apart Bluetooth conditions whose descriptions can match, such
                // as a nameless device and an any-device condition.
                s.append(" @").append(((BtDeviceCondition) c).getDeviceAddress());
            }
            if (c instanceof InLocationCondition) {
                // Depends on Cell's string form, so two cell lists match only if each cell prints
                // the same.
                s.append(" cells ").append(((InLocationCondition) c).getLocation().getCells());
            }
            if (c instanceof PluginCondition) {
                PluginCondition p = (PluginCondition) c;
                // The executor class name and the "mode" extra are appended because the
                // description need not contain them.
                s.append(" ").append(p.getPlugin().getExecutorClassName()).append(" mode=").append(p.getExtras().getString("mode"));
            }
            if (c instanceof ConditionContainer) {
                // Recursion nests the children's list, for example "AND: … [ScreenOnCondition: …,
                // BatteryLevelCondition: …]".
                s.append(" ").append(signatures(context, ((ConditionContainer) c).getChildren()));
            }
            result.add(s.toString());
        }
        return result;
    }
}
