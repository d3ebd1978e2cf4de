/*
 * A recording mode that adds new cells to the location without asking, until an end time is
 * reached or ten cells have been seen. The constructor schedules a wake-up alarm that sends
 * record-cease for the location at endTime. handleNewCell saves each accepted cell. On the tenth
 * cell it instead asks the service to cease early and clears timeLimited, so the service's summary
 * can say why the run ended.
 */
package com.ralsanex.proference.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class TimedCellListener extends CellLocationListener {
    
    /**
     * Cells accepted in this run; the service reads its size for the summary. Cell's equals and
     * hashCode make a repeated reading count once.
     */
    private Set recordedCells = new HashSet();
    
    private long endTime;
    
    /**
     * Stays true unless the ten-cell cap ends the run.
     */
    private boolean timeLimited = true;    

    public TimedCellListener(final Context context, final Location location, final long endTime) {
        super(context, location);
        
        this.endTime = endTime;
        
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        final Intent intent = new Intent("profCom_LOCATION_RECORD_CEASE", null, context, LocationRecorderService.class);
        intent.putExtra("uid", location.getId());

        // FLAG_CANCEL_CURRENT replaces any existing matching pending intent, so only the latest
        // timed run's stop request stays armed.
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
        
        ProferenceLog.debug("Alarm set to cancel at " + ProferenceLog.dateFormat.format(new Date(endTime)));
    }

    @Override
    final void handleNewCell(final Cell cell) {
        
        final long now = System.currentTimeMillis();
        // The stop alarm is inexact: a cell seen after the end time is ignored until it stops the service.
        if (now > endTime) {
            ProferenceLog.debug("Recording ended - ignoring cell " + cell);
            return;
        }
        
        recordedCells.add(cell);
        
        // The tenth accepted cell triggers the stop and is not itself added to the location, so at
        // most nine cells are saved per run while the summary reports 10.
        if (recordedCells.size() >= 10) {
            timeLimited = false;
            context.startService(new Intent("profCom_LOCATION_RECORD_CEASE", null, context,
                    LocationRecorderService.class).putExtra("uid", location.getId()));
            return;
        }
        
        ProferenceLog.debug("Adding cell '" + cell + "' to " + location.getName());
        location.getCells().add(cell);
        
        // Each cell is saved at once, so it is kept even if the run ends before the next cell.
        ProferenceApplication.getStore().saveAll(location);
    }
    
    public final Set getRecordedCells() {
        return recordedCells;
    }

    public final boolean isTimeLimited() {
        return timeLimited;
    }

    
}
