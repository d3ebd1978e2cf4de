/*
 * When the ring volume dialog's OK is pressed, reports a RingVolume built from the seek bar's 0 to
 * 100 progress to the owner's host. It then sets the ring stream back to the volume saved when the
 * dialog opened and stops the preview.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

import com.ralsanex.proference.setting.RingVolume;

final class RingVolumeOkListener implements DialogInterface.OnClickListener {
	
	RingVolumeOkListener(RingVolumeSetting outer, SeekBar seekBar, AudioManager audioManager, int currentRingVol, Ringtone ringtone) {
		owner=outer;
		m_seekBar = seekBar;
		m_audioManager = audioManager;
		m_currentRingVol = currentRingVol;
		m_ringtone = ringtone;
	}

	/* *
	 * Stores the user-selected ring volume as an override volume
	 * */
	
	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		
		// The progress value is stored as it is. Converting it to stream steps happens only in
		// RingVolumeSeekListener for the preview.
		RingVolume rv = new RingVolume(m_seekBar.getProgress());		
		
		this.owner.host.report(rv);
		
		// Restore the original volume
		m_audioManager.setStreamVolume(AudioManager.STREAM_RING, m_currentRingVol, 0);
		m_ringtone.stop();

	}

	private final SeekBar m_seekBar;
	private final AudioManager m_audioManager;
	private final int m_currentRingVol;
	private final Ringtone m_ringtone;

	final RingVolumeSetting owner;
	
}
