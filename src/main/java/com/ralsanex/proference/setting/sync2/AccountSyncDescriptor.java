/*
 * Immutable value naming one account by name and type, together with a sync authority, a display
 * label and whether automatic sync is on. AccountSyncSetting reads and applies it.
 */
package com.ralsanex.proference.setting.sync2;

import com.ralsanex.proference.storage.BaseEntity;

public class AccountSyncDescriptor extends BaseEntity {

    private String accountName;
    private String accountType;
    private String label;
    private boolean syncEnabled;
    private String authority;

    public AccountSyncDescriptor(String accountName, String accountType, boolean syncEnabled, String label, String authority) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.label = label;
        this.syncEnabled = syncEnabled;
        this.authority = authority;
    }

    public final String getAccountName() {
        return accountName;
    }

    public final String getAccountType() {
        return accountType;
    }

    public final boolean isSyncEnabled() {
        return syncEnabled;
    }

    public final String getLabel() {
        return label;
    }

    public final String getAuthority() {
        return authority;
    }

    @Override
    public String toString() {
        // For example, name a, label Contacts and authority c give a(Contacts/c).
        // AccountSyncSetting.describe also uses this text as its format argument.
        return accountName + "(" + label + "/" + authority + ")";
    }
}
