/*
 * Previews ring volume as the user drags the slider. Each user change stops the sample, sets the
 * ring stream to the matching step and plays the sample again. Changes made from code do nothing.
 */
package com.ralsanex.proference.setting.dialog;

import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

final class RingVolumeSeekListener implements SeekBar.OnSeekBarChangeListener{
	
	RingVolumeSeekListener(RingVolumeSetting outer, Ringtone ringtone, int maxRingVol, AudioManager audioManager) {
		owner=outer;
		m_ringtone = ringtone;
		m_maxRingVol = maxRingVol;
		m_audioManager = audioManager;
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
			
			// Stopping first makes each drag step restart the sample at the new level.
			m_ringtone.stop();
            
			int currentPercentage = progress;
			
			// Truncating conversion from a percentage to a step. With a maximum of 7 and a
			// progress of 50, the result is 3.
			int newVolume = (int)(m_maxRingVol / 100.0F * currentPercentage);
			
			m_audioManager.setStreamVolume(AudioManager.STREAM_RING, newVolume, 0);
			m_ringtone.play();
		}
		
		
	}

	private final Ringtone m_ringtone;
	private final int m_maxRingVol;
	private final AudioManager m_audioManager;
	
	final RingVolumeSetting owner;

}
