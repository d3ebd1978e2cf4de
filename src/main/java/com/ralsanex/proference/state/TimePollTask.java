/*
 * Minute tick task that stores the current time as pending in DeviceState and decides whether a
 * time state change must be broadcast. The first tick after construction or reset broadcasts
 * without looking at conditions. Later ticks broadcast only when a condition gathered by
 * reloadRules matches the time. Otherwise they apply the new time straight away and send nothing.
 */
package com.ralsanex.proference.state;

import android.content.Context;
import android.content.Intent;

import com.ralsanex.proference.ContextAction;
import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.Condition;
import com.ralsanex.proference.condition.TimeSensitiveCondition;
import com.ralsanex.proference.rule.Rule;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Polls the time every minute and fires a state change when a condition of
 * the current rules needs to know about it.
 */
public final class TimePollTask extends PollTask implements ContextAction {
    private static final long TICK_INTERVAL_MILLIS = 1 * 60 * 1000;
    
    /**
     * Holds the conditions of every stored rule, not only time-sensitive ones, and each one is
     * asked matchesTime on every tick.
     */
    private List conditions = new LinkedList();
    private boolean fired;

    public TimePollTask() {
        super("POLL_TICK", "polling.tick.interval", MonitorType.Tick);
    }

    @Override
    protected final long getInterval(final Context context) {
        return TICK_INTERVAL_MILLIS;
    }

    @Override
    protected final void poll(final Context context) {
        final long millis = System.currentTimeMillis();
        DeviceState.getInstance().setPendingTime(millis);
        
        if (!fired) {
            ProferenceLog.debug("Never fired");
            // on the first tick, just fire a state change and don't check any conditions 
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "time"));
            fired = true;
            return;
        }

        // hours and mins are only used in the log messages.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(millis);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int mins = cal.get(Calendar.MINUTE);
        
        boolean firingNeeded = false;
        
        // Stops at the first matching condition, since one broadcast covers all of them.
        for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            Condition condition = (Condition) iter.next();
            if (condition.matchesTime(millis)) {
                ProferenceLog.debug(condition.getClass().getSimpleName() + " '" + condition.describe(context)
                        + "' needs to know about " + hours + ":" + mins);
                firingNeeded = true;
                break;
            }
        }
        
        // On the broadcast path the time stays pending here. On the quiet path applyTime makes
        // lastUpdateTime current at once.
        if (firingNeeded) {            
            context.sendBroadcast(new Intent("profCom_STATE_CHANGE").putExtra("changed", "time"));
        } else {
            ProferenceLog.debug("No TimeCondition needs to know about " + hours + ":" + mins);
            DeviceState.getInstance().applyTime();            
        }
    }

    /**
     * Collects the conditions of all stored rules.
     */
    @Override
    public final void reloadRules() {
        // Clears the list and rebuilds it, so it must run again after the rules change or ticks
        // keep checking the old conditions.
        final List rules = ProferenceApplication.getStore().findAll(Rule.class);
        conditions.clear();
        for (Iterator iterator = rules.iterator(); iterator.hasNext();) {
            final Rule r = (Rule) iterator.next();
            final List ruleConditions = r.getConditions();
            conditions.addAll(ruleConditions);
        }
    }
    
    @Override
    public final void reset(Context context) {
        // Makes the next tick behave like the first and broadcast unconditionally.
        fired = false;
    }
    
    @Override
    public final Class[] getRequiredTypes() {
        return new Class[] { TimeSensitiveCondition.class };
    }

    @Override
    public final boolean isPeriodic() {
        return true;
    }

    @Override
    public final boolean isWakeup() {
        return true;
    }
}
