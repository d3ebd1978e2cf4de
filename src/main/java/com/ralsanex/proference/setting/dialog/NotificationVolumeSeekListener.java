/*
 * Previews a notification volume while the user drags the slider. Each user change sets the
 * notification stream to the matching step and plays the sample ringtone. Changes made from code
 * are ignored.
 */
package com.ralsanex.proference.setting.dialog;

import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

final class NotificationVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	NotificationVolumeSeekListener(NotificationVolumeSetting outer, int maxNotificationVol, AudioManager audioManager, Ringtone ringtone) {
		owner=outer;
		m_maxNotificationVol = maxNotificationVol;
		m_audioManager = audioManager;
		m_ringtone = ringtone;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
				
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		if(fromUser) {
			
			int currentPercentage = progress;
			
			// Converts a percentage into stream steps and truncates the result. For example, with
			// a maximum of 7 and a progress of 50, 0.07 times 50 is 3.5, which becomes step 3.
			int newVolume = (int)(m_maxNotificationVol / 100.0F * currentPercentage);
			m_audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, newVolume, 0);
			// The ringtone is not stopped first, so a play that is already running is not
			// restarted here.
			m_ringtone.play();
			
		}
		
		
	}

	private final int m_maxNotificationVol;
	private final AudioManager m_audioManager;
	private final Ringtone m_ringtone;

	final NotificationVolumeSetting owner;
	
}
