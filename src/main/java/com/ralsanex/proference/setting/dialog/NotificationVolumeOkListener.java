/*
 * When the notification volume dialog's OK is pressed, passes the chosen level to the owner's host
 * as a NotificationVolume. It then restores the notification stream to its saved volume and stops
 * the preview.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

import com.ralsanex.proference.setting.NotificationVolume;

final class NotificationVolumeOkListener implements DialogInterface.OnClickListener {
	
	NotificationVolumeOkListener(NotificationVolumeSetting outer, SeekBar seekBar, AudioManager audioManager, int currentNotificationVol, Ringtone ringtone) {
		owner=outer;
		m_seekBar = seekBar;
		m_audioManager = audioManager;
		m_currentNotificationVol = currentNotificationVol;
		m_ringtone = ringtone;
	}

	/* *
	 * Stores the user-selected notification volume as an override volume
	 * */
	
	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		
		// The progress is passed on as a 0 to 100 value. NotificationVolumeSeekListener converts
		// it to stream steps only for the preview.
		owner.host.report(new NotificationVolume(m_seekBar.getProgress()));
		
		// Restore the original volume
		m_audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, m_currentNotificationVol, 0);
		// Stopping the preview here ensures it does not keep playing after the dialog closes.
		m_ringtone.stop();

	}

	private final SeekBar m_seekBar;
	private final AudioManager m_audioManager;
	private final int m_currentNotificationVol;
	private final Ringtone m_ringtone;

	final NotificationVolumeSetting owner;
	
	

}
