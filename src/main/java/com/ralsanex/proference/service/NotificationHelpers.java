package com.ralsanex.proference.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.ralsanex.proference.R;

/**
 * Builders for the service's ongoing notification.
 */
final class NotificationHelpers {

	/**
	 * Builds the notification with {@link Notification.Builder} (SDK levels above 15).
	 */
	static final class IcsNotificationFactory {

		static Notification createNotification(Context ctx, int icon, String ticker, String heading,
				String text, int notificationId, Class activityClass) {

			// The notification id as request code keeps the content intents of different
			// notifications apart. With flags 0 an existing matching PendingIntent is reused.
			PendingIntent contentIntent = PendingIntent.getActivity(
					ctx,
					notificationId,
					new Intent(ctx, activityClass),
					0);

			Notification.Builder builder = new Notification.Builder(ctx)
					.setSmallIcon(icon)
					.setTicker(ticker)
					.setContentTitle(heading)
					.setContentText(text)
					.setOngoing(true)
					.setContentIntent(contentIntent);

			// Pause while the service runs, Resume while it is paused, and Stop: each starts the
			// Service with the action it handles.
			boolean paused = Service.getState() == ServiceState.PAUSED;
			// The button is chosen from the state at build time, so the notification has to be
			// rebuilt after a pause or resume to show the other one.
			builder.addAction(0, ctx.getString(paused ? R.string.resume : R.string.pause),
					serviceAction(ctx, paused ? "RESUME_SERVICE" : "PAUSE_SERVICE"));
			builder.addAction(0, ctx.getString(R.string.stop), serviceAction(ctx, "STOP_SERVICE"));

			// The sound follows the icon, as for the pre-ICS notification: pop for icon_none,
			// ping for any other icon.
			if (PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext())
					.getBoolean("notifications.sound", false)) {
				// The resource URI names the package explicitly and only resolves under that
				// package name.
				builder.setSound(Uri.parse("android.resource://com.ralsanex.proference/raw/"
						+ (icon == R.drawable.icon_none ? "pop" : "ping")));
			}

			return builder.build();
		}

		private static PendingIntent serviceAction(Context ctx, String action) {
			// Every action uses request code 0; the intents differ by action, so each gets its own
			// PendingIntent.
			return PendingIntent.getService(ctx, 0, new Intent(action, null, ctx, Service.class), 0);
		}
	}
}
