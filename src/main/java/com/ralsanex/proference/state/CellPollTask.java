/*
 * Periodic, non-wakeup poll task for the CellId monitor that asks the telephony layer to report
 * the current cell. The answer does not come back through poll; it arrives later through
 * PhoneStateListener callbacks such as onCellLocationChanged.
 */
package com.ralsanex.proference.state;

import android.content.Context;
import android.telephony.CellLocation;

import com.ralsanex.proference.MonitorType;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.condition.InLocationCondition;

public final class CellPollTask extends PollTask {

    public CellPollTask() {
        super("profCom_POLL_CELL", "polling.cell.interval", MonitorType.CellId);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void poll(Context context) {
        ProferenceLog.debug("Manually requesting location update");
        CellLocation.requestLocationUpdate();
    }

    @Override
    public final Class[] getRequiredTypes() {
        return new Class[] { InLocationCondition.class };
    }

    @Override
    public final boolean isPeriodic() {
        return true;
    }

    @Override
    public final boolean isWakeup() {
        return false;
    }
}
