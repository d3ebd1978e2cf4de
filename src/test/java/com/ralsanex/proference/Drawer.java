package com.ralsanex.proference;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsanex.proference.location.Location;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.ui.DescribableStatusWrapper;
import com.ralsanex.proference.ui.RulesActivity;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does in the rules screen's locations drawer and its dialogs (test side). */
public final class Drawer {

    private Drawer() {
    }

    /** Opens the drawer with the home button; returns its location list. */
    public static ListView open(RulesActivity activity) {
        // The home button reaches the activity as a menu item with id android.R.id.home.
        activity.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
        return (ListView) activity.findViewById(R.id.locationList);
    }

    /** The row of the location with that name, or null. */
    public static DescribableStatusWrapper row(ListView list, String name) {
        // Every item must be a DescribableStatusWrapper around a Location; any other item fails
        // with ClassCastException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DescribableStatusWrapper row = (DescribableStatusWrapper) list.getAdapter().getItem(i);
            if (((Location) row.getRule()).getName().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Compares by identity with row(), so the first row with that name gives the position. An
     * unknown name fails the test here.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == row(list, name)) {
                return i;
            }
        }
        throw new AssertionError("no location " + name);
    }

    /** Long-presses the location's row and picks the context menu item with that title. */
    public static void contextItem(RulesActivity activity, ListView list, String name, int title) throws Exception {
        // Without a measure and layout pass the list has no child views to long-press. getChildAt
        // counts only the rows laid out, so the row must fit within 480x800.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position(list, name)).performLongClick();
        // The context menu shows as the latest alert dialog, whose list holds the MenuItems.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matches on the title's text in the current locale, not on the item id.
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(activity.getString(title))) {
                menu.performItemClick(null, i, 0);
                // Lets the chosen action run before the caller checks its effect.
                TestSupport.settle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /** In the latest dialog that lists the locations (dialogs 0 and 1), taps the one with that name. */
    public static void pickLocation(ListView list, String name) throws Exception {
        // Uses the drawer's row position as the dialog's index, so the dialog must list the
        // locations in the drawer's order.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position(list, name), 0);
        TestSupport.settle(100);
    }

    /** Types text into the latest dialog's name field (id 12345) and presses OK. */
    public static void enterName(String text) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(12345)).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a button of the latest dialog. */
    public static void press(int which) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        TestSupport.settle(100);
    }

    /**
     * Returns the first stored location with that name, or null. A stored location with a null
     * name throws NullPointerException here.
     */
    public static Location stored(String name) {
        for (Object o : ProferenceApplication.getStore().findAll(Location.class)) {
            if (((Location) o).getName().equals(name)) {
                return (Location) o;
            }
        }
        return null;
    }

    /**
     * Same as stored(), for rules.
     */
    public static Rule storedRule(String name) {
        for (Object o : ProferenceApplication.getStore().findAll(Rule.class)) {
            if (((Rule) o).getName().equals(name)) {
                return (Rule) o;
            }
        }
        return null;
    }
}
