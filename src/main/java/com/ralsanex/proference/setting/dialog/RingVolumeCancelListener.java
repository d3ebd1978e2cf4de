package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.Ringtone;

/**
 * Cancel handler for the ring volume dialog: puts the ring stream back to the volume it had when
 * the dialog opened and stops the preview.
 */
final class RingVolumeCancelListener implements DialogInterface.OnCancelListener {
	
	RingVolumeCancelListener(RingVolumeSetting outer, AudioManager audioManager, int currentVol, Ringtone ringtone) {
		owner=outer;
		m_audioManager = audioManager;
		m_currentVol = currentVol;
		m_ringtone = ringtone;
	}

	@Override
	public final void onCancel(android.content.DialogInterface dialog) {
		
		// Restore the original volume
		m_audioManager.setStreamVolume(AudioManager.STREAM_RING, m_currentVol, 0);
		m_ringtone.stop();

	}

	private final AudioManager m_audioManager;
	private final int m_currentVol;
	private final Ringtone m_ringtone;

	final RingVolumeSetting owner;

}
