/*
 * Shows a popup as a drop-down of a list. Before Honeycomb it uses fixed offsets; from Honeycomb
 * onward the horizontal offset comes from the display width.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

final class PopupWidthRunnable implements Runnable {
    private final Context context;

    private final PopupWindow popup;

    private final ListView listView;

    PopupWidthRunnable(PopupWindow popup, ListView listView, Context context) {
        this.popup = popup;
        this.listView = listView;
        this.context = context;
    }

    @Override
    public final void run() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Fixed offsets put the popup 10 pixels right of the list and 160 pixels up from the
            // list's bottom edge.
            popup.showAsDropDown(listView, 10, -160);
        }
        else {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            
            int helpButtonWidth = 175;
            int arb = 100;
            
            // For example, a 1080-pixel display gives 1080 - 175 - 100 = 805 pixels to the right.
            // The negative list height moves the popup up from the list's bottom edge to its top
            // edge.
            int offset = width - helpButtonWidth - arb;
            popup.showAsDropDown(listView, offset, listView.getHeight() * -1);
        }      
    }
}
