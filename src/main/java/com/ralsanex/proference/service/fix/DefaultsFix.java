/*
 * Gives every stored default setting the label <Defaults> when any of them lacks a label. It acts
 * only on a store holding exactly one DefaultSettings record; with none it logs and returns, and
 * with two or more it does nothing. The check pass stops at the first null label, and the fix pass
 * then relabels and saves every setting in the list, not just the unlabeled ones.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.setting.AbstractSetting;
import com.ralsanex.proference.setting.DefaultSettings;
import com.ralsanex.proference.setting.Setting;
import com.ralsanex.proference.storage.DataStore;

import java.util.List;

/**
 * Patch for the default settings
 */
public class DefaultsFix implements Fix {
    @Override
    public final void fix(final Context context, final DataStore store) {        
        List<DefaultSettings> defaultSettingsList = store.findAll(DefaultSettings.class);
        if (defaultSettingsList==null || defaultSettingsList.size()<=0) {
            ProferenceLog.debug("No defaults set");
        }
        else if (defaultSettingsList.size()==1) {
            List<Setting> list = defaultSettingsList.get(0).getMutableSettings();
            boolean needsFix = false;
            for (final Setting setting : list) {
                // Each setting must be an AbstractSetting for this label check; the cast throws
                // ClassCastException otherwise.
                if (((AbstractSetting) setting).getLabel()==null) {
                    needsFix = true;
                    break;
                }
            }
            if (needsFix) {
                ProferenceLog.debug("Fix required");
                ProferenceLog.debug("Fixing Defaults");
                // Example: labels ["Home", null] become ["<Defaults>", "<Defaults>"], and each
                // setting is saved by its own call.
                for (final Setting setting : list) {
                    setting.setLabel("<Defaults>");
                    store.saveAll(setting);
                }
                ProferenceLog.debug("Fix complete");
            }
            else {
                ProferenceLog.debug("Fix not required");
            }
        }
    }
}
