/*
 * Builds a single-choice dialog over every pair of an account and a user-visible sync adapter for
 * that account's type, keeping the descriptors and their display names in two lists at the same
 * indexes. The chosen index lives in a one-element array that the list listener writes and both
 * buttons' ReportListeners read. On or Off then reports a copy of the chosen descriptor with that
 * flag to the host.
 */
package com.ralsanex.proference.setting.sync.configurator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SyncAdapterType;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.sync2.AccountSyncDescriptor;
import com.ralsanex.proference.setting.sync2.AtomicSyncSetting;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * Configurator for the sync of one account and sync adapter: lists every account with each
 * user-visible sync adapter of its type, and On or Off gives an AtomicSyncSetting.
 */
public final class AtomicSyncConfigurator extends SettingConfigurator {

	public AtomicSyncConfigurator() {
		super(ConfiguratorRegistry.nextId(), AtomicSyncSetting.class);
	}

	@Override
	public CharSequence describe(Context c) {
		return c.getString(R.string.atomicsync_title);
	}

	@Override
	public int getIconId() {
		return R.drawable.atomicsync;
	}

	@Override
	public Dialog createDialog(int requestCode, Context c) {
		final List<AccountSyncDescriptor> items = new ArrayList<AccountSyncDescriptor>();
		List<String> names = new ArrayList<String>();
		PackageManager pm = c.getPackageManager();
		SyncAdapterType[] adapters = ContentResolver.getSyncAdapterTypes();
		for (Account account : AccountManager.get(c).getAccounts()) {
			for (SyncAdapterType adapter : adapters) {
				if (adapter.accountType.equals(account.type) && adapter.isUserVisible()) {
					ProviderInfo provider = pm.resolveContentProvider(adapter.authority, 0);
					// Falls back to the raw authority when no provider resolves for it, so every
					// pair still gets a name.
					String label = provider == null ? adapter.authority : provider.loadLabel(pm).toString();
					// The true flag is a placeholder: ReportListener copies every other field but
					// takes this one from the button pressed.
					items.add(new AccountSyncDescriptor(account.name, account.type, true, label, adapter.authority));
					names.add(account.name + ": " + label);
				}
			}
		}
		// Starts at 0 to match the item checked by default, so pressing a button without touching
		// the list picks the first pair.
		final int[] selected = new int[] { 0 };
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(describe(c));
		builder.setIcon(R.drawable.atomicsync);
		builder.setSingleChoiceItems(names.toArray(new String[names.size()]), 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected[0] = which;
			}
		});
		builder.setPositiveButton(c.getString(R.string.on), new ReportListener(items, selected, true));
		builder.setNegativeButton(c.getString(R.string.off), new ReportListener(items, selected, false));
		return builder.create();
	}

	private final class ReportListener implements DialogInterface.OnClickListener {

		private final List<AccountSyncDescriptor> items;
		private final int[] selected;
		private final boolean on;

		ReportListener(List<AccountSyncDescriptor> items, int[] selected, boolean on) {
			this.items = items;
			this.selected = selected;
			this.on = on;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With no pairs the list is empty and index 0 fails this test, so nothing is reported.
			if (selected[0] < items.size()) {
				AccountSyncDescriptor d = items.get(selected[0]);
				// Building a new descriptor leaves the stored item as it was built, with its
				// placeholder flag.
				host.report(new AtomicSyncSetting(new AccountSyncDescriptor(d.getAccountName(), d.getAccountType(), on, d.getLabel(), d.getAuthority())));
			}
		}
	}
}
