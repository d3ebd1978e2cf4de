/*
 * Measures a content view and then shows a popup relative to a list, with a different anchor and
 * offset before Honeycomb and from Honeycomb onward.
 */
package com.ralsanex.proference.ui;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

final class MeasuredPopupRunnable implements Runnable {
    private final View view;
    private final Context context;

    private final PopupWindow popup;

    private final ListView listView;


    MeasuredPopupRunnable(View view, PopupWindow popup, ListView listView, Context context) {
        this.view = view;
        this.popup = popup;
        this.listView = listView;
        this.context = context;
    }

    @Override
    public final void run() {
        // measure(0, 0) passes UNSPECIFIED specs, so the view takes its natural size. This call
        // must come before the getMeasured reads below.
        view.measure(0, 0);
        int width;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            int leftWidth = view.getMeasuredHeight();
            width = leftWidth;
            // Anchors on the android.R.id.empty view found from the list's root view, and moves
            // the popup up by the measured height of the content view.
            popup.showAsDropDown(listView.getRootView().findViewById(android.R.id.empty), 10, width * -1);
        }
        else {
            // Place the popup near the right-hand side of the screen
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = metrics.widthPixels;
            
            // For example, a 1080-pixel-wide display and a 300-pixel-wide view give 1080 - 300 -
            // 216 = 564 pixels to the right of the list's left edge.
            int offset = width - view.getMeasuredWidth() - (width/5);
            popup.showAsDropDown(listView, offset, 5);
        }
    }
}
