/*
 * Reads and applies sync exactly as AccountSyncSetting does, differing only in its icon and in
 * offering AtomicSyncConfigurator as its rule option. The no-argument form stores a null value.
 */
package com.ralsanex.proference.setting.sync2;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.sync.configurator.AtomicSyncConfigurator;
import com.ralsanex.proference.ui.RuleOption;

public class AtomicSyncSetting extends AccountSyncSetting {


    public AtomicSyncSetting(AccountSyncDescriptor descriptor) {
        super(descriptor);
    }

    public AtomicSyncSetting() {
    }

    public static final RuleOption getConfigurator() {
        return new AtomicSyncConfigurator();
    }

    @Override
    public final int getIconId() {
        return R.drawable.atomicsync;
    }

}
