package com.ralsanex.proference;

import android.app.ActionBar;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, under Robolectric (its host here): the launcher screen, then
 * BOOT_COMPLETED and the service it starts. Prints what the screen shows and writes target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(2, new File("stubs/standin/cells.txt"));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("update.url", server.url("/version.html"))
            .putString("location.url", server.url("/glm/mmap"))
            .putString("help.url", server.url("/")).commit();

        // The device's radio: a GSM cell that the stand-in cell server knows.
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(10, 1001);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);

        ActivityController<RulesActivity> screen = Robolectric.buildActivity(RulesActivity.class).setup();
        RulesActivity activity = screen.get();

        // The system's boot broadcast reaches the manifest's ServiceBootstrap, which starts the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("Service started by boot: " + started);
        Service service = Robolectric.buildService(Service.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Service state: " + Service.getState());

        ActionBar bar = activity.getActionBar();
        System.out.println("Title: " + (bar != null ? bar.getTitle() : activity.getTitle()));
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("Row " + i + ": " + list.getAdapter().getItem(i));
        }
        View banner = activity.findViewById(R.id.trialBanner);
        System.out.println("Trial banner shown: " + (banner != null && banner.getVisibility() == View.VISIBLE));
        View empty = activity.findViewById(android.R.id.empty);
        if (list.getAdapter().getCount() == 0 && empty instanceof TextView) {
            System.out.println("Empty list: " + ((TextView) empty).getText());
        }
        Menu menu = new RoboMenu(activity);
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }
}
