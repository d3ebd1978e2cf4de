/*
 * Reads GPS state from the secure settings list of allowed providers and changes it only by
 * opening the system location settings screen. LocationSwitchFactory uses it on platforms older
 * than ECLAIR.
 */
package com.ralsanex.proference.setting.dialog.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.ralsanex.proference.ProferenceLog;

public final class LegacyGpsSwitch implements LocationSwitch {

    LegacyGpsSwitch() {}

    @Override
    public final boolean isGpsEnabled(Context context) {
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // The setting holds the allowed providers as one string, so GPS counts as on whenever the
        // GPS provider name appears in it.
        return provider.contains(LocationManager.GPS_PROVIDER);
    }

    @Override
    public final void toggleGps(Context context) {
        // Opens the location settings screen so the user can switch GPS
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.LocationSettings");
        // A failure to send is logged, not thrown, so toggleGps returns normally even when the
        // screen did not open.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            ProferenceLog.logThrowable("Could not toggle GPS", e);
        }
    }
}
