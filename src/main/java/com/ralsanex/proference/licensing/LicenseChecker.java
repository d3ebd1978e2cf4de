package com.ralsanex.proference.licensing;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the paid unlocker package is installed.
 */
public final class LicenseChecker {

	/**
	 * @return true only when the package com.ralsanex.proference.unlocker is installed
	 */
	public static boolean isUnlockerInstalled(Context context) {
		try {
			// A missing package throws NameNotFoundException rather than returning null. Flags 0
			// ask for no extra package details.
			return context.getPackageManager().getPackageInfo("com.ralsanex.proference.unlocker", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			// unlocker not installed
			return false;
		}
	}
}
