/*
 * Runs the tutorial flow under Robolectric. Clicking the "tutorial" preference must start
 * TutorialActivity. That activity must then hide its progress layout, leave the progress bar at
 * 100 and fill the gallery with seven bitmaps 240 pixels wide. The server from
 * TestSupport.standIns(1) is stopped only after the progress layout reports GONE.
 */
package com.ralsanex.proference;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.ralsanex.proference.ui.ProferencePreferences;
import com.ralsanex.proference.ui.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: preferences → tutorial → the seven images downloaded from the help address, with progress, in a gallery. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void tutorialDownloadsTheImagesIntoTheGallery() throws Exception {
        StandInServer server = TestSupport.standIns(1);
        ProferencePreferences prefs = Robolectric.buildActivity(ProferencePreferences.class).setup().get();
        // The preference's click listener is called directly, not through a view click.
        // getNextStartedActivity then takes the started intent off the shadow's queue.
        prefs.findPreference("tutorial").getOnPreferenceClickListener().onPreferenceClick(prefs.findPreference("tutorial"));
        Intent started = shadowOf(prefs).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
        View progressLayout = tutorial.findViewById(R.id.progressLayout);
        // Polls until the progress layout is GONE. Only then are the server stopped and the
        // progress bar and gallery read.
        TestSupport.waitFor(() -> progressLayout.getVisibility() == View.GONE);
        server.stop();
        assertEquals(100, ((ProgressBar) tutorial.findViewById(R.id.progressBar)).getProgress());
        Adapter images = ((Gallery) tutorial.findViewById(R.id.gallery)).getAdapter();
        assertEquals(7, images.getCount());
        // Each item is cast to BitmapDrawable. A drawable of another type fails with
        // ClassCastException rather than with the width assertion.
        for (int i = 0; i < 7; i++) {
            // The stand-in's full-size pictures are 240 wide; a failed download shows the warning icon instead.
            assertEquals(240, ((BitmapDrawable) images.getItem(i)).getBitmap().getWidth());
        }
    }
}
