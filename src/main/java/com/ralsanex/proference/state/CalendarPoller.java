/*
 * Reads calendar event titles in a window from 5 minutes before to 5 minutes after now. On API
 * levels above HONEYCOMB_MR2 it uses CalendarQuery. On older ones it queries the calendars
 * provider directly, and for every calendar queries its instances in that window. If the collected
 * titles differ from DeviceState's calendar events, it stores them as pending and broadcasts a
 * calendar state change.
 */
package com.ralsanex.proference.state;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.SimpleCalendarCondition;
import com.ralsanex.proference.condition.TimeCondition;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Polls device calendar for current events.
 */
public final class CalendarPoller extends PollTask {
  private static String calendarUri = "content://calendar";
  private static String calendarsUri;

  public CalendarPoller() {
    super("profCom_POLL_CALENDAR", "polling.calendar.interval",
        MonitorType.Calendar);
  }

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      calendarUri = "content://com.android.calendar";
    }
    if ("Motorola".equals(Build.MANUFACTURER)) {
      calendarUri = "content://calendarEx";
    }
    calendarsUri = calendarUri + "/calendars";
  }

  @Override
  protected final void poll(final Context context) {

    final long nowMillis = new Date().getTime();
    // The window is 5 minutes on each side of now. For example, at 12:00 the query covers 11:55 to
    // 12:05, so events starting or ending just outside the current minute still count.
    final long begintimeMillis = nowMillis - 5 * 60 * 1000;

    final long endTimeMillis = 5 * 60 * 1000 + nowMillis;

    ProferenceLog.info("Checking calendar for events between "
        + TimeCondition.formatMillis(begintimeMillis) + " and "
        + TimeCondition.formatMillis(endTimeMillis));

    final List<String> eventTags = new LinkedList<String>();

    final ContentResolver cr = context.getContentResolver();

    // get the calendars
    // ideally would only load those users had selected
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
      CalendarQuery.queryTitles(cr, eventTags, begintimeMillis, endTimeMillis);
    } else {
      queryCalendars(cr, eventTags, begintimeMillis, endTimeMillis);
    }

    final String[] eventTagsArr = eventTags.toArray(new String[eventTags.size()]);
    final DeviceState deviceState = DeviceState.getInstance();
    // Arrays.equals depends on order, so the same titles in a different order count as a change.
    // The broadcast is sent only on a change.
    if (!Arrays.equals(eventTagsArr, deviceState.getCalendarEvents())) {
      deviceState.setPendingCalendar(eventTagsArr);
      context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "calendar"));
    }

    ProferenceLog.debug("Check complete");
  }

  private static void queryCalendars(final ContentResolver cr,
      final List<String> eventTags,
      final long begintimeMillis, final long endTimeMillis) {
    // Submit the query and get a Cursor object back.
    Cursor calendarCursor = null;
    try {
      // Reads every calendar. The selected column is only logged and does not filter which
      // calendars are queried.
      calendarCursor = cr.query(Uri.parse(calendarsUri), new String[] {
          "_id", "displayName", "selected" },
          null, null, null);
      if (calendarCursor != null) {
        while (calendarCursor.moveToNext()) {
          final String calId = calendarCursor.getString(0);
          ProferenceLog.debug("Id: " + calId + " Display Name: "
              + calendarCursor.getString(1) + " Selected: "
              + !calendarCursor.getString(2).equals("0"));

          queryInstances(cr, calId, eventTags, begintimeMillis, endTimeMillis);
        }
      } else {
        ProferenceLog.debug("No calendars found");
      }
    } finally {
      if (calendarCursor != null) {
        calendarCursor.close();
      }
    }
  }

  private static void queryInstances(final ContentResolver cr, final String calId,
      final List<String> eventTags,
      final long begintimeMillis, final long endTimeMillis) {

    // Query the `Instances` table.
    Cursor eventCursor = null;
    try {
      final Uri.Builder eventsUriBuilder = Uri.parse(
          calendarUri + "/instances/when").buildUpon();
      // Begin and end are appended as path segments, giving <base>/instances/when/<begin>/<end>,
      // which the provider reads as the time range.
      ContentUris.appendId(eventsUriBuilder, begintimeMillis);
      ContentUris.appendId(eventsUriBuilder, endTimeMillis);

      // Results are limited to one calendar by id and ordered by start day and minute, which fixes
      // the title order compared later.
      eventCursor = cr.query(eventsUriBuilder.build(), new String[] {
          "title", "begin", "end",
          "allDay" }, "Calendars._id=" + calId, null,
          "startDay ASC, startMinute ASC");

      if (eventCursor != null) {
        while (eventCursor.moveToNext()) {
          final String title = eventCursor.getString(0);
          final Date beginVal = new Date(eventCursor.getLong(1));
          final Date endVal = new Date(eventCursor.getLong(2));
          final Boolean allDay = !eventCursor.getString(3).equals("0");

          ProferenceLog.info("Title: " + title + " Begin: " + beginVal
              + " End: " + endVal + " All Day: " + allDay);

          // Only titles are kept. Begin, end and all-day are read only for the log line.
          eventTags.add(title);
        }
      } else {
        ProferenceLog.debug("No calendar data");
      }
    } finally {
      if (eventCursor != null) {
        eventCursor.close();
      }
    }
  }

  @Override
  public final Class[] getRequiredTypes() {
    return new Class[] {
        SimpleCalendarCondition.class
    };
  }

  @Override
  public final boolean isSupported() {
    return true;
  }

  @Override
  public final boolean usesWakeLock() {
    // Unlike BluetoothPoller, this poller asks for a wake lock, which PollWorker releases when the
    // poll ends.
    return true;
  }
}
