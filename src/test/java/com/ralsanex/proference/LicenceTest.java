/*
 * Checks the trial cap end to end. rulesAfterStart stores n rules, boots the service, builds the
 * rules screen while the service runs, then shuts everything down and returns the screen. Each
 * test then counts the rules in both stores and in the list adapter, and reads the add-rule item
 * and the trial banner. Without a package named as the unlocker, five rules shrink to three. With
 * it installed before the start, all five stay, adding is enabled and the banner is gone.
 */
package com.ralsanex.proference;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;

import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trial limit: 3 rules without the unlocker (list, menu, banner, store cap, RuleLimitFix); all of them with it. */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /** Stores n rules, opens the rules screen, starts the service; returns the rules screen after the start. */
    static RulesActivity rulesAfterStart(int n) throws Exception {
        StandInServer server = TestSupport.standIns(2);
        TestSupport.giveCell(1001, 10);
        for (int i = 1; i <= n; i++)
            RuleEditingTest.stored("R" + i, i);
        Service service = TestSupport.boot();
        // The screen is built before shutdown, and the returned activity keeps its views for the
        // checks afterwards.
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TestSupport.shutdown(service);
        server.stop();
        return rules;
    }

    static boolean addRuleEnabled(RulesActivity rules) {
        // A fresh RoboMenu is filled by the two callbacks in the order the framework calls them,
        // so the enabled flag is what onPrepareOptionsMenu set.
        Menu menu = new RoboMenu(rules);
        rules.onCreateOptionsMenu(menu);
        rules.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.addRule).isEnabled();
    }

    @Test
    public void trialKeepsThreeRules() throws Exception {
        RulesActivity rules = rulesAfterStart(5);
        assertEquals(3, ProferenceApplication.getStore().findAll(Rule.class).size());
        // The local store is capped as well as the main store.
        assertEquals(3, ProferenceApplication.getLocalStore().findAll(Rule.class).size());
        assertEquals(3, rules.getListView().getAdapter().getCount());
        // The add item is disabled once the cap is reached.
        assertEquals(false, addRuleEnabled(rules));
        assertEquals(View.VISIBLE, rules.findViewById(R.id.trialBanner).getVisibility());
    }

    @Test
    public void unlockerLiftsTheLimit() throws Exception {
        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = "com.ralsanex.proference.unlocker";
        unlocker.applicationInfo = new ApplicationInfo();
        unlocker.applicationInfo.packageName = unlocker.packageName;
        // The install must happen before rulesAfterStart, because the cap is applied during the
        // service start it runs.
        shadowOf(TestSupport.app().getPackageManager()).installPackage(unlocker);
        RulesActivity rules = rulesAfterStart(5);
        assertEquals(5, ProferenceApplication.getStore().findAll(Rule.class).size());
        assertEquals(5, ProferenceApplication.getLocalStore().findAll(Rule.class).size());
        assertEquals(5, rules.getListView().getAdapter().getCount());
        assertEquals(true, addRuleEnabled(rules));
        assertEquals(View.GONE, rules.findViewById(R.id.trialBanner).getVisibility());
    }
}
