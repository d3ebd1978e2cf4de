/*
 * Gives its BooleanSetting base the master sync title and icon, and turns the choice made there
 * into an AccountSyncSetting reported to the host.
 */
package com.ralsanex.proference.setting.sync.configurator;

import android.content.Context;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.BooleanSetting;
import com.ralsanex.proference.setting.sync2.AccountSyncSetting;

/**
 * Configurator for master sync: On or Off gives an AccountSyncSetting holding a Boolean.
 */
public final class SyncSetting extends BooleanSetting {

	public SyncSetting() {
		super(AccountSyncSetting.class);
	}

	@Override
	public CharSequence describe(Context c) {
		return c.getString(R.string.sync_title);
	}

	@Override
	public int getIconId() {
		return R.drawable.sync;
	}

	@Override
	protected void applyChoice(boolean choice) {
		// Boolean.valueOf boxes the choice as the shared TRUE or FALSE instance.
		host.report(new AccountSyncSetting(Boolean.valueOf(choice)));
	}
}
