/*
 * Stores the Bluetooth scan interval in milliseconds as a string in the polling.bt.interval shared
 * preference, and broadcasts profCom_BT_CFG_CHANGE after each write. readValue parses that
 * preference back to a Long, using 180000 when it is unset.
 */
package com.ralsanex.proference.setting;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralsanex.proference.R;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.dialog.BtScanIntervalItem;
import com.ralsanex.proference.ui.RuleOption;

public class BtScanInterval extends AbstractSetting {

	/** @param v The interval in milliseconds between BT scans */
	public BtScanInterval(long v) {
		super(v);
	}

    public BtScanInterval() {
        super(null);
    }

    @Override
    public final CharSequence describe(Context context) {
		// Shown in whole minutes by integer division, e.g. 180000 ms gives 3 and 90000 ms gives 1.
		return context.getString(R.string.btscan_desc, ((Long) value) / 60000);
	}

	public static RuleOption getConfigurator() {
		return new BtScanIntervalItem();
	}

	@Override
	public final Object readValue(Context context) {
		return Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("polling.bt.interval", "180000"));
	}

	@Override
	protected final boolean applyValue(Context context) {
        // commit writes synchronously, so the preference is already updated when the broadcast
        // below is sent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("polling.bt.interval", value + "").commit();
		ProferenceLog.debug("Firing config change intent");
		context.sendBroadcast(new Intent("profCom_BT_CFG_CHANGE"));
        return true;
    }

	@Override
	public final int getIconId() {
		return R.drawable.bt_scan_interval;
	}

}
