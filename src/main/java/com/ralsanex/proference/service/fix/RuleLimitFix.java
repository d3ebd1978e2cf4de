/*
 * Deletes stored rules beyond the first three when the unlocker is not installed.
 */
package com.ralsanex.proference.service.fix;

import android.content.Context;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.licensing.LicenseChecker;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.storage.DataStore;

import java.util.List;

public class RuleLimitFix implements Fix {
    @Override
    public void fix(final Context context, final DataStore store) {
        boolean isPaid = LicenseChecker.isUnlockerInstalled(context);
		
        // without the unlocker only the first three Rules are kept
        if (!isPaid) {
	        // Works on the local store, not on the store argument.
	        DataStore localStore = ProferenceApplication.getLocalStore();
			List<Rule> rules = localStore.findAll(Rule.class);
			if (rules.size()>3)  {
			    // Rules are kept by position in findAll's result: with five rules, those at index
			    // 3 and 4 are deleted.
			    for (int i=3; i<rules.size(); i++)
                    localStore.delete(rules.get(i));
			}
        }
    }
}
