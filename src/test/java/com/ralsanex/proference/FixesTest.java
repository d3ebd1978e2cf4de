/*
 * Stores rules A, B and C, sets B's override to TIMED_ON and C's to OFF, then boots and shuts down
 * the service and reads the rules back. The check expects the priorities to come out as 1, 2, 3 in
 * name order. It also expects only the timed override to be reset to AUTO, while the forced OFF is
 * kept.
 */
package com.ralsanex.proference;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.rule.RuleOverride;
import com.ralsanex.proference.service.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** Data fixes at service start: PriorityFix renumbers 1..n in order, TimedRuleFix puts timed overrides back to AUTO. */
@RunWith(RobolectricTestRunner.class)
public class FixesTest {

    @Test
    public void serviceStartFixesPrioritiesAndTimedOverrides() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        RuleEditingTest.stored("A", 2);
        Rule timed = RuleEditingTest.stored("B", 4);
        timed.setOverride(RuleOverride.TIMED_ON);
        // The override is changed after stored() saved the rule, so the rule is saved again to
        // keep it.
        ProferenceApplication.getStore().saveAll(timed);
        Rule forced = RuleEditingTest.stored("C", 7);
        forced.setOverride(RuleOverride.OFF);
        ProferenceApplication.getStore().saveAll(forced);

        Service service = TestSupport.boot();
        TestSupport.shutdown(service);
        server.stop();
        // The app's store is flushed before reading, and getStore then hands out a store for the
        // read.
        ProferenceApplication.flushStore();
        List rules = ProferenceApplication.getStore().findAll(Rule.class);
        assertEquals(3, rules.size());
        for (Object o : rules) {
            Rule r = (Rule) o;
            // Worked case: "ABC".indexOf("B") is 1, so B must now have priority 2, whatever number
            // it was stored with.
            assertEquals("ABC".indexOf(r.getName()) + 1, r.getPriority());
            // C keeps OFF; A stays AUTO and B's TIMED_ON turns to AUTO.
            assertEquals("C".equals(r.getName()) ? RuleOverride.OFF : RuleOverride.AUTO, r.getOverride());
        }
    }
}
