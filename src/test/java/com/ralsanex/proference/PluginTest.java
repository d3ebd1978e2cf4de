/*
 * Checks how the app finds plug-ins that answer the intent actions built from LOCALE. Fake
 * packages are installed into Robolectric's package manager with install, package-added and
 * package-removed broadcasts are passed to manifest receivers with deliver, and the stored
 * InstalledPlugin records are read back. The first test turns a found plug-in into a rule
 * condition, boots the service, registers Answer as the query receiver and flips Answer.code. It
 * then sends the plug-in's re-query broadcast and waits until activated sees the rule's usage
 * broadcast. The last test round-trips a condition's Bundle extras through
 * PluginConditionSerialiser.
 */
package com.ralsanex.proference;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ralsanex.proference.storage.conditions.PluginConditionSerialiser;
import com.ralsanex.proference.condition.PluginCondition;
import com.ralsanex.proference.plugin.InstalledPlugin;
import com.ralsanex.proference.rule.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: Locale-API plug-ins found on install and removal; a plug-in's re-query request re-evaluates the rules. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    /**
     * This prefix is joined to suffixes such as QUERY_CONDITION, EDIT_CONDITION, FIRE_SETTING,
     * EDIT_SETTING and REQUEST_QUERY to build full intent actions.
     */
    private static final String LOCALE = "com.twofortyfouram.locale.intent.action.";

    /** The fake plug-in's condition receiver: answers the query with its current result code (16 = satisfied). */
    public static class Answer extends BroadcastReceiver {
        /**
         * The field is static so that every Answer instance, including one created by reflection,
         * shares it; it is volatile so a write from the test thread is seen by whichever thread
         * runs onReceive.
         */
        static volatile int code = 17;

        @Override
        public void onReceive(Context context, Intent intent) {
            // setResultCode only carries a result back when the broadcast was sent as an ordered
            // broadcast.
            setResultCode(code);
        }
    }

    @Test
    public void installedPluginBecomesAConditionAndItsQueryReappliesRules() throws Exception {
        Application app = TestSupport.app();
        // Installs one editor activity, Edit0, for a condition plug-in whose receiver class is
        // Answer.
        install("com.example.plugin", Answer.class.getName(), "QUERY_CONDITION", "EDIT_CONDITION", 1);
        // The added broadcast is delivered by hand, so the store can be checked right after it.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.plugin")));
        List<InstalledPlugin> plugins = ProferenceApplication.getStore().findAll(InstalledPlugin.class);
        assertEquals(1, plugins.size());
        // A QUERY_CONDITION receiver yields a condition plug-in, so isAction is false here; the
        // FIRE_SETTING receiver in the next test yields true.
        assertFalse(plugins.get(0).isAction());
        assertEquals(Answer.class.getName(), plugins.get(0).getExecutorClassName());

        Rule rule = new Rule(1);
        rule.setName("Plugged");
        rule.addCondition(new PluginCondition(plugins.get(0), new Bundle(), "plug-in says so"));
        ProferenceApplication.getStore().save(rule);
        // Answer is registered on the application so that a query broadcast sent during this test
        // reaches it.
        app.registerReceiver(new Answer(), new IntentFilter(LOCALE + "QUERY_CONDITION"));
        // 17 is not the satisfied code, so the evaluation that follows the boot must leave the
        // rule inactive.
        Answer.code = 17;
        TestSupport.giveCell(1001, 10);
        TestSupport.boot();
        TestSupport.settle(1000);
        // After a second of settling, no usage broadcast for the rule has reported it activated.
        assertFalse(activated(app));

        Answer.code = 16;
        // The re-query broadcast names the plug-in's editor activity, Edit0, which is the same
        // class install registered.
        app.sendBroadcast(new Intent(LOCALE + "REQUEST_QUERY").putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY", "com.example.plugin.Edit0"));
        // Passes once a usage broadcast for "Plugged" carrying an "activated" extra has been sent.
        TestSupport.waitFor(() -> activated(app));
    }

    /** A plug-in needs exactly one editor activity; uninstalling it deletes its InstalledPlugin. */
    @Test
    public void registryKeepsOnlyValidPluginsAndDropsRemovedOnes() throws Exception {
        Application app = TestSupport.app();
        // The none package has no editor and the two package has two, while action has exactly
        // one; the count check below shows only action is kept.
        install("com.example.none", "com.example.none.Fire", "FIRE_SETTING", "EDIT_SETTING", 0);
        install("com.example.two", "com.example.two.Query", "QUERY_CONDITION", "EDIT_CONDITION", 2);
        install("com.example.action", "com.example.action.Fire", "FIRE_SETTING", "EDIT_SETTING", 1);
        // Although this broadcast names only com.example.action, the store afterwards holds one
        // plugin, and neither of the invalid packages is among them.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.action")));
        List<InstalledPlugin> plugins = ProferenceApplication.getStore().findAll(InstalledPlugin.class);
        assertEquals(1, plugins.size());
        assertEquals("com.example.action", plugins.get(0).getPackageName());
        assertEquals("com.example.action.Edit0", plugins.get(0).getEditorClassName());
        assertTrue(plugins.get(0).isAction());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Robolectric keeps a removed package's intent filters unless its components go first.
        pm.removeReceiver(new ComponentName("com.example.action", "com.example.action.Fire"));
        pm.removeActivity(new ComponentName("com.example.action", "com.example.action.Edit0"));
        // The package is removed last, after its receiver and editor activity.
        pm.removePackage("com.example.action");
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.action")));
        // Once the removed broadcast is delivered, no InstalledPlugin is left in the store.
        assertEquals(0, ProferenceApplication.getStore().findAll(InstalledPlugin.class).size());
    }

    /** A plug-in's Bundle extras survive serialising as "type:value" properties, colons in strings included. */
    @Test
    public void extrasRoundTrip() {
        Bundle extras = new Bundle();
        extras.putString("s", "a:b");
        extras.putInt("i", -3);
        extras.putBoolean("b", true);
        extras.putFloat("f", 1.5f);
        extras.putShort("h", (short) 7);
        extras.putDouble("d", 2.25);
        // 1L << 40 is 1099511627776, beyond int range, so a long read back as an int could not
        // match.
        extras.putLong("l", 1L << 40);
        PluginConditionSerialiser serialiser = new PluginConditionSerialiser();
        // A null plugin is passed, which shows the round trip of extras and description does not
        // need an installed plug-in.
        PluginCondition back = (PluginCondition) serialiser.deserialise(
            serialiser.serialise(new PluginCondition(null, extras, "blurb")), TestSupport.app());
        assertEquals("blurb", back.getDescription());
        // The key sets must match, and then each value is compared with equals, so a value read
        // back as another boxed type fails; for example, an Integer 7 does not equal the Short 7
        // stored under "h".
        assertEquals(extras.keySet(), back.getExtras().keySet());
        for (String key : extras.keySet()) {
            assertEquals(key, extras.get(key), back.getExtras().get(key));
        }
    }

    /**
     * Delivers a system broadcast to the manifest's receivers that match it, data included, as the system does
     * (Robolectric registers manifest receivers by action only, so it drops an intent that carries data).
     */
    private static void deliver(Intent intent) throws Exception {
        // queryBroadcastReceivers matches the whole intent, data included; each matching class is
        // created by name with its no-argument constructor and called on this thread.
        for (ResolveInfo r : TestSupport.app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(TestSupport.app(), intent);
        }
    }

    private static boolean activated(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Any broadcast sent so far counts, so once this returns true it stays true for the
            // rest of the test.
            if ("profCom_PROFILE_USAGE".equals(i.getAction()) && "Plugged".equals(i.getStringExtra("name")) && i.hasExtra("activated")) {
                return true;
            }
        }
        return false;
    }

    /** Installs a package with one plug-in receiver for LOCALE+receiverAction and editors activities for LOCALE+editAction. */
    private static void install(String pkg, String receiver, String receiverAction, String editAction, int editors) {
        ShadowPackageManager pm = shadowOf(TestSupport.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package is installed first so that the receiver and activities below have a package
        // to belong to.
        pm.installPackage(info);
        ComponentName fire = new ComponentName(pkg, receiver);
        pm.addReceiverIfNotPresent(fire);
        // One receiver with a filter on the receiver action; its class name becomes the plugin's
        // executor class, as the first test checks.
        pm.addIntentFilterForReceiver(fire, new IntentFilter(LOCALE + receiverAction));
        for (int i = 0; i < editors; i++) {
            // Editors are named pkg + ".Edit" + i, so index 0 gives the Edit0 that both tests
            // check.
            ComponentName edit = new ComponentName(pkg, pkg + ".Edit" + i);
            pm.addActivityIfNotPresent(edit);
            pm.addIntentFilterForActivity(edit, new IntentFilter(LOCALE + editAction));
        }
    }
}
