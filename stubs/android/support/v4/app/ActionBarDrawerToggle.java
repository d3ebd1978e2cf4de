// Stand-in for android.support.v4.app.ActionBarDrawerToggle (the old 5-argument support-v4 form; not on Maven Central).
// Not the real library: only the members the app calls. Puts the drawer image in the action bar's home button and
// sets its content description from the drawer's open/closed state.
package android.support.v4.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final int drawerImageRes;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    private boolean drawerOpen;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerImageRes = drawerImageRes;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** Shows the drawer indicator in the action bar, described by the action a tap would take. */
    public void syncState() {
        final ActionBar actionBar = activity.getActionBar();
        actionBar.setHomeAsUpIndicator(drawerImageRes);
        actionBar.setHomeActionContentDescription(drawerOpen ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }

    /**
     * This is empty here. The support class moves its indicator image with the slide offset.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerOpen = true;
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerOpen = false;
        syncState();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
