/*
 * Runs the app as a device would and prints what it shows rather than asserting anything. It
 * starts the StandInServer through TestSupport.standIns(2), gives the radio a GSM cell and opens
 * RulesActivity. It then delivers BOOT_COMPLETED so the service comes up, and lets the threads run
 * for about two seconds. It prints the service state, title, list rows, trial banner, menu and
 * notifications, then draws the window into target/start.png.
 */
package com.ralsanex.proference;

import android.app.ActionBar;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsanex.proference.service.Service;
import com.ralsanex.proference.ui.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, under Robolectric (its host here): the launcher screen, then
 * BOOT_COMPLETED and the service it starts. Prints what the screen shows and writes target/start.png.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * The server is stopped at the end, so it stays up while the service and activity run.
     */
    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.standIns(2);
        Application app = TestSupport.app();
        // Sets cell id 1001 and area code 10, which the service can read once it is up.
        TestSupport.giveCell(1001, 10);

        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class).setup().get();

        // The system's boot broadcast reaches the manifest's ServiceBootstrap, which starts the service.
        TestSupport.boot();
        // Gives the main looper and background threads about 2000 ms, in 50 ms steps, to finish
        // their work.
        TestSupport.settle(2000);
        System.out.println("Service state: " + Service.getState());

        // Without an action bar the activity's own title is printed.
        ActionBar bar = activity.getActionBar();
        System.out.println("Title: " + (bar != null ? bar.getTitle() : activity.getTitle()));
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("Row " + i + ": " + list.getAdapter().getItem(i));
        }
        View banner = activity.findViewById(R.id.trialBanner);
        System.out.println("Trial banner shown: " + (banner != null && banner.getVisibility() == View.VISIBLE));
        View empty = activity.findViewById(android.R.id.empty);
        // The empty-view text is printed only when the list has no rows.
        if (list.getAdapter().getCount() == 0 && empty instanceof TextView) {
            System.out.println("Empty list: " + ((TextView) empty).getText());
        }
        Menu menu = new RoboMenu(activity);
        // Create must run before prepare, because prepare works on the items create added; hidden
        // items are marked in the output.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .getAllNotifications()) {
            System.out.println("Notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        }

        View root = activity.getWindow().getDecorView();
        // Needs the window to have been laid out, since a width or height of 0 makes createBitmap
        // fail; drawing real pixels relies on the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory; the run command in the class comment uses
        // Maven, so the file lands in the project's target folder.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }
}
