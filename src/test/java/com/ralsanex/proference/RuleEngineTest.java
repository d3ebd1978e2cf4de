/*
 * Checks rule evaluation and application against the process-wide DeviceState. ringerRule builds
 * rules whose only action sets the ringer mode. change fakes a monitor by setting a pending value
 * and calling RuleEngine.handleStateChange. The audio manager's ringer mode then shows which rule
 * is in effect. One test runs the whole service against real headset broadcasts; the others drive
 * a RuleEngine directly to check condition logic, priority, delay, and how rollbackAll waits for
 * the engine's lock.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ralsanex.proference.action.ProfileAction;
import com.ralsanex.proference.condition.AND;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.HeadsetCondition;
import com.ralsanex.proference.condition.NOT;
import com.ralsanex.proference.condition.OR;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.service.Event;
import com.ralsanex.proference.service.EventHistory;
import com.ralsanex.proference.service.RuleEngine;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.setting.RingerMode;
import com.ralsanex.proference.setting.SettingManager;
import com.ralsanex.proference.state.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: a state change from a monitor makes the RuleEngine apply and undo rules, and SettingManager set and restore the phone. */
@RunWith(RobolectricTestRunner.class)
public class RuleEngineTest {

    /**
     * Ringer mode normal is the value the tests expect before any rule applies and after every
     * rule is undone.
     */
    private final Application app = TestSupport.app();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /** A rule as the editor builds it: a profile action setting the ringer mode, and the given conditions. */
    static Rule ringerRule(String name, int priority, int ringerMode, Condition... conditions) {
        // Conditions are added one by one; when there are several, all must hold, as
        // ruleAcceptCombinesConditionsAndOverrides shows.
        Rule rule = new Rule(priority);
        rule.setName(name);
        ProfileAction profile = new ProfileAction();
        profile.addSetting(new RingerMode(Integer.valueOf(ringerMode)));
        rule.addAction(profile);
        for (Condition c : conditions) {
            rule.addCondition(c);
        }
        return rule;
    }

    @Before
    public void freshState() {
        // The device state and the setting registry are process-wide; the service's Teardown clears them the same way.
        DeviceState.reset();
        // Resetting the state and clearing both maps stops one test's applied settings and
        // remembered originals from carrying into the next.
        SettingManager.getSettings().clear();
        SettingManager.getOriginalSettings().clear();
    }

    @Test
    public void headsetPlugAppliesRuleAndUnplugRestoresOriginal() throws Exception {
        StandInServer server = TestSupport.standIns(1);
        TestSupport.giveCell(1001, 10);
        ProferenceApplication.getStore().save(ringerRule("Headset", 1, AudioManager.RINGER_MODE_SILENT,
            new HeadsetCondition(Boolean.TRUE, null)));
        Service service = TestSupport.boot();
        TestSupport.settle(500);
        // Before any broadcast the ringer is still at its normal original value.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // The system's headset broadcast reaches HeadsetMonitor, which sends profCom_STATE_CHANGE.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 0));
        // State 1 with microphone 0 satisfies the headset-plugged condition; the newest event sits
        // at index 0 of loadEvents.
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        assertEquals("Rule 'Headset' applied", ((Event) EventHistory.loadEvents().get(0)).getMessage());

        // Unplugging undoes the rule, and SettingManager puts back the original normal mode.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        assertEquals("Rule 'Headset' rolled back", ((Event) EventHistory.loadEvents().get(0)).getMessage());
        TestSupport.shutdown(service);
        server.stop();
    }

    @Test
    public void ruleAcceptCombinesConditionsAndOverrides() {
        DeviceState state = DeviceState.getInstance();
        // Only the headset flag is set and applied, so the headset condition holds and the mic
        // condition does not.
        state.setPendingHeadset(true);
        state.applyHeadset();
        HeadsetCondition headset = new HeadsetCondition(Boolean.TRUE, null);
        HeadsetCondition mic = new HeadsetCondition(null, Boolean.TRUE);

        // Two conditions on one rule must both hold, so headset plus mic fails.
        assertFalse(ringerRule("both", 1, 0, headset, mic).accept(state));
        OR either = new OR();
        either.addCondition(mic);
        either.addCondition(headset);
        assertTrue(ringerRule("either", 1, 0, either).accept(state));
        AND nested = new AND();
        nested.addChild(headset);
        nested.addChild(new NOT(mic));
        OR neither = new OR();
        neither.addCondition(mic);
        neither.addCondition(new NOT(headset));
        // AND(headset, NOT mic) is true and OR(mic, NOT headset) is false, so NOT, AND and OR nest
        // as in boolean logic.
        assertTrue(ringerRule("nested", 1, 0, nested).accept(state));
        assertFalse(ringerRule("neither", 1, 0, neither).accept(state));

        Rule unmet = ringerRule("unmet", 1, 0, mic);
        Rule met = ringerRule("met", 1, 0, headset);
        // ON and TIMED_ON make a rule accept despite unmet conditions, OFF and TIMED_OFF reject
        // despite met ones, and AUTO falls back to the conditions.
        unmet.setOverride(RuleOverride.ON);
        assertTrue(unmet.accept(state));
        unmet.setOverride(RuleOverride.TIMED_ON);
        assertTrue(unmet.accept(state));
        met.setOverride(RuleOverride.OFF);
        assertFalse(met.accept(state));
        met.setOverride(RuleOverride.TIMED_OFF);
        assertFalse(met.accept(state));
        met.setOverride(RuleOverride.AUTO);
        assertTrue(met.accept(state));
    }

    @Test
    public void higherPriorityRuleWinsThenLowerTakesOverThenOriginalReturns() throws Exception {
        // Mic has priority 1 and Headset priority 2, and the lower number wins. With mic on the
        // ringer is silent. Adding the headset keeps it silent because Mic outranks Headset. Mic
        // off hands over to Headset's vibrate, and headset off restores normal.
        RuleEngine engine = new RuleEngine(Arrays.asList(
            ringerRule("Mic", 1, AudioManager.RINGER_MODE_SILENT, new HeadsetCondition(null, Boolean.TRUE)),
            ringerRule("Headset", 2, AudioManager.RINGER_MODE_VIBRATE, new HeadsetCondition(Boolean.TRUE, null))), app);

        change(engine, "mic", true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        change(engine, "headset", true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        change(engine, "mic", false);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        change(engine, "headset", false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void delayedRuleAppliesOnlyIfStillSatisfiedAfterItsDelay() throws Exception {
        Rule delayed = ringerRule("Delayed", 1, AudioManager.RINGER_MODE_SILENT, new HeadsetCondition(Boolean.TRUE, null));
        // The rule must still be satisfied when its delay ends: unplugging before then and
        // sleeping 1500 ms leaves the ringer normal.
        delayed.setDelay(1);
        RuleEngine engine = new RuleEngine(Arrays.asList(delayed), app);

        change(engine, "headset", true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        change(engine, "headset", false);
        Thread.sleep(1500);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        change(engine, "headset", true);
        // Right after plugging in again the mode is unchanged; it turns silent only once the delay
        // has passed.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        TestSupport.waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        // Once applied after its delay the rule is in effect, so it is undone like any other.
        change(engine, "headset", false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /** Undoing every rule (the service's teardown) waits for a state change still running on the engine. */
    @Test
    public void rollbackAllWaitsForARunningStateChange() throws Exception {
        RuleEngine engine = new RuleEngine(Arrays.asList(
            ringerRule("Headset", 1, AudioManager.RINGER_MODE_SILENT, new HeadsetCondition(Boolean.TRUE, null))), app);
        change(engine, "headset", true);
        Thread teardown = new Thread(() -> {
            try {
                engine.rollbackAll(DeviceState.getInstance(), app);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Holding the engine's monitor stands in for a running handleStateChange; polling up to
        // 100 times at 20 ms, about two seconds, for BLOCKED shows rollbackAll waits on that same
        // monitor.
        synchronized (engine) { // as handleStateChange holds it
            teardown.start();
            for (int i = 0; i < 100 && teardown.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(20);
            }
            assertEquals(Thread.State.BLOCKED, teardown.getState());
        }
        // Once the monitor is released rollbackAll runs and restores normal; join allows it up to
        // ten seconds.
        teardown.join(10000);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    /**
     * Sets only the pending value, as a monitor would, and names it in the "changed" extra of
     * profCom_STATE_CHANGE; callers assert right after, so handleStateChange has done its work on
     * return.
     */
    private void change(RuleEngine engine, String changed, boolean value) throws Exception {
        if ("mic".equals(changed)) {
            DeviceState.getInstance().setPendingMic(value);
        } else {
            DeviceState.getInstance().setPendingHeadset(value);
        }
        engine.handleStateChange(app, new Intent("profCom_STATE_CHANGE").putExtra("changed", changed));
    }
}
