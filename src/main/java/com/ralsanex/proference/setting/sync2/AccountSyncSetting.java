/*
 * Reads and applies automatic sync, either globally or for one account and authority, depending on
 * the stored value. A Boolean means the master sync switch. An AccountSyncDescriptor targets one
 * account, found by name and type among AccountManager's accounts. MissingAccountSyncSetting marks
 * an account that no longer exists. readValue returns a value of the same kind that reflects
 * current system state, and applyValue pushes the stored value to ContentResolver.
 */
package com.ralsanex.proference.setting.sync2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.sync.configurator.SyncSetting;
import com.ralsanex.proference.ui.RuleOption;

public class AccountSyncSetting extends AbstractSetting {

    public AccountSyncSetting() {
        super(null);
    }

    public AccountSyncSetting(Object value) {
        super(value);
    }

    @Override
    public final Object readValue(Context context) {
        Object result;
        // A null value and a Boolean value both read the master switch, so a setting with no value
        // captures the current global state.
        if (value == null) {
            result = ContentResolver.getMasterSyncAutomatically();
        } else if (value instanceof Boolean) {
            result = ContentResolver.getMasterSyncAutomatically();

        } else {
            AccountSyncDescriptor valueToApply = (AccountSyncDescriptor) value;
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccounts();
            Account account = findAccount(valueToApply, accounts);
            // When the account is gone, a MissingAccountSyncSetting is returned in place of a
            // descriptor, and applyValue later skips it.
            if (account == null) {
                ProferenceLog.warn("Account deleted (returning MissingAccountDescriptor): " + valueToApply);
                result = new MissingAccountSyncSetting();
            } else {
                // The new descriptor copies the stored identity and replaces only the sync flag
                // with the live one.
                boolean syncEnabled = ContentResolver.getSyncAutomatically(account, valueToApply.getAuthority());
                result = new AccountSyncDescriptor(
                        valueToApply.getAccountName(),
                        valueToApply.getAccountType(),
                        syncEnabled,
                        valueToApply.getLabel(),
                        valueToApply.getAuthority());
            }
        }
        return result;
    }

    @Override
    public final boolean applyValue(Context context) {
        // Every path that returns gives true; a missing account is logged and counted as applied.
        boolean result;
        //noinspection ConstantConditions
        if (value instanceof Boolean) {
            if (value == null) {
                throw new IllegalStateException("ValueToApply cannot be null");
            }
            ProferenceLog.info("Setting master sync to " + value);
            ContentResolver.setMasterSyncAutomatically((Boolean) value);
            result = true;
        } else {
            ProferenceLog.info("Applying per-account sync settings");

            // Checked before the cast because MissingAccountSyncSetting is itself an
            // AccountSyncDescriptor, with all fields null.
            if (value instanceof MissingAccountSyncSetting) {
                ProferenceLog.warn("Doing nothing for missing account");
                result = true;
            } else {
                AccountSyncDescriptor valueToApply = (AccountSyncDescriptor) this.value;
                AccountManager accountManager = AccountManager.get(context);
                Account[] accounts = accountManager.getAccounts();
                ProferenceLog.info("Setting " + valueToApply.getAccountName() + "(" + valueToApply.getLabel() + ") to " + valueToApply.isSyncEnabled());
                Account account = findAccount(valueToApply, accounts);
                if (account == null) {
                    ProferenceLog.warn("Account deleted: " + valueToApply);
                    result = true;
                } else {
                    ContentResolver.setSyncAutomatically(account, valueToApply.getAuthority(), valueToApply.isSyncEnabled());
                    ProferenceLog.debug(valueToApply.getAccountName() + "(" + valueToApply.getLabel() + ") set to " + valueToApply.isSyncEnabled() + " successfully");
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Linear scan that returns the first account whose name and type both equal the descriptor's,
     * or null when none match, including for an empty array.
     */
    private static Account findAccount(AccountSyncDescriptor valueToApply, Account[] accounts) {
        Account account = null;
        for (Account a : accounts) {
            if (a.name.equals(valueToApply.getAccountName())
                    && a.type.equals(valueToApply.getAccountType())) {
                account = a;
                break;
            }
        }
        return account;
    }

    @Override
    public final CharSequence describe(Context context) {
        String result;
        // A Boolean picks the all-on or all-off string. Otherwise the per-account on or off string
        // is formatted with the descriptor's toString.
        if (value instanceof Boolean) {
            result = ((Boolean) getValue()).booleanValue() ?
                    context.getString(R.string.sync_all_on) :
                    context.getString(R.string.sync_all_off);
        } else {
            AccountSyncDescriptor valueToApply = (AccountSyncDescriptor) value;
            result = context.getString(valueToApply.isSyncEnabled() ?
                    R.string.sync_account_x_on :
                    R.string.sync_account_x_off, valueToApply);
        }
        return result;
    }

    @Override
    public int getIconId() {
        return R.drawable.sync;
    }

    /**
     * Returns a new SyncSetting as the rule option for this setting type.
     */
    public static RuleOption getConfigurator() {
        return new SyncSetting();
    }

}
