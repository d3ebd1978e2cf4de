/*
 * Builds one list row per event, showing its message, its optional details and its time of day in
 * 24-hour HH:mm form.
 */
package com.ralsanex.proference.ui.whatsup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsanex.proference.R;
import com.ralsanex.proference.service.Event;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class EventLogAdapter extends ArrayAdapter
{
   private final List entries;
   final EventLog log;
   LayoutInflater inflater;
   DateFormat timeFormat;

   EventLogAdapter(EventLog eventLog, Context context, List objects, List entries)
   {
      super(context, android.R.layout.simple_list_item_1, objects);
      log = eventLog;
      this.entries = entries;
      inflater = LayoutInflater.from(log);
      timeFormat = new SimpleDateFormat("HH:mm");
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent)
   {
      // The event shown in this row.
      final Event entry = (Event) this.entries.get(position);

      // A fresh row is inflated on every call, so convertView is not reused. Row data always comes
      // from the entries list, not from the superclass's objects.
      View row = inflater.inflate(R.layout.event_list_row, null);
      ((TextView) row.findViewById(R.id.desc)).setText(entry.getMessage());
      // When details are null, the notes view is left as the layout defines it.
      if (entry.getDetails() != null)
      {
         ((TextView) row.findViewById(R.id.notes)).setText(entry.getDetails());
      }
      ((TextView) row.findViewById(R.id.time)).setText(timeFormat.format(new Date(entry.getTime())));
      return row;
   }
}
