/*
 * Reads the titles of calendar event instances that fall inside a time window from the platform
 * calendar provider and appends them to a list the caller supplies. queryTitles builds an
 * Instances URI that carries the window bounds, queries it with INSTANCE_PROJECTION and closes the
 * cursor however the query ends.
 */
package com.ralsanex.proference.state;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;

@SuppressLint("NewApi")
public final class CalendarQuery {
    
    public final static String[] CALENDAR_PROJECTION = new String[] {
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
    };
    
    public final static String[] INSTANCE_PROJECTION = new String[] {
        CalendarContract.Instances.EVENT_ID,
        CalendarContract.Instances.BEGIN,
        CalendarContract.Instances.TITLE
    };

    public static void queryTitles(ContentResolver cr, List titles, long startMillis, long endMillis) {
        Cursor eventCursor = null;

        // Instances URIs take the window as two path segments, begin then end, both in epoch
        // milliseconds, so the order of these two appends matters.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);

        try {
            eventCursor = cr.query(builder.build(),
                INSTANCE_PROJECTION, null, null, null);
            // cr.query returns null when the provider is missing or refuses; then no titles.
            if (eventCursor != null) {
                while (eventCursor.moveToNext()) {
                    // Index 2 is TITLE, the third entry of INSTANCE_PROJECTION, so reordering that
                    // projection changes what is read here.
                    final String title = eventCursor.getString(2);
                    titles.add(title);
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
    
}
