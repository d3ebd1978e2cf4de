/*
 * Descriptor with null fields and sync off, standing for a deleted account.
 */
package com.ralsanex.proference.setting.sync2;

public final class MissingAccountSyncSetting extends AccountSyncDescriptor {

    public MissingAccountSyncSetting() {
        super(null, null, false, null, null);
    }
}
