package com.ralsanex.proference;

import android.content.pm.PackageInfo;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: opening the launcher screen shows the stored rules, the menu, the locations drawer and the trial banner. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsRulesMenuLocationsAndTrialBanner() {
        Rule quiet = new Rule(1);
        quiet.setName("Quiet");
        // Stored before the screen opens, so its list shows this one rule.
        ProferenceApplication.getStore().save(quiet);
        TestSupport.giveCell(1001, 10);

        ActivityController<RulesActivity> controller = Robolectric.buildActivity(RulesActivity.class).setup();
        RulesActivity activity = controller.get();

        ListView rules = activity.getListView();
        assertEquals(1, rules.getAdapter().getCount());
        assertEquals("Rules", activity.getTitle().toString());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Menu item visibility is decided here, not in onCreateOptionsMenu.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.addRule).isEnabled());
        // The service is not running: start is offered, stop is not.
        assertTrue(menu.findItem(R.id.startService).isVisible());
        assertFalse(menu.findItem(R.id.stopService).isVisible());

        // The new database holds the three example locations, listed in the left drawer.
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.locationList)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < drawer.getCount(); i++) {
            names.add(((Location) ((DescribableStatusWrapper) drawer.getItem(i)).getRule()).getName());
        }
        // The example locations are created with a new database, in this order.
        assertEquals(Arrays.asList("Home", "Mum's", "Work"), names);

        // No unlocker app is installed, so the trial banner shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trialBanner).getVisibility());

        // With the unlocker app installed the banner goes when the screen comes back.
        PackageInfo unlocker = new PackageInfo();
        unlocker.packageName = "com.ralsanex.proference.unlocker";
        shadowOf(activity.getPackageManager()).installPackage(unlocker);
        // Only resuming checks for the unlocker again; installing it alone doesn't hide the
        // banner.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.trialBanner).getVisibility());
    }
}
