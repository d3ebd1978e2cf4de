/*
 * When the media volume dialog's OK is pressed, reports a MediaVolume built from the seek bar to
 * the owner's host. It then puts the music stream back to the volume saved when the dialog opened
 * and stops the preview ringtone.
 */
package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

import com.ralsanex.proference.setting.MediaVolume;

final class MediaVolumeOkListener implements DialogInterface.OnClickListener {
	
	MediaVolumeOkListener(MediaVolumeSetting outer, SeekBar seekBar, AudioManager audioManager, int currentVol, Ringtone ringtone) {
		owner=outer;
		m_seekBar = seekBar;
		m_audioManager = audioManager;
		m_currentVol = currentVol;
		m_ringtone = ringtone;
	}

	/* *
	 * Stores the user-selected media volume as an override volume
	 * */
	
	@Override
	public final void onClick(android.content.DialogInterface dialog, int which) {
		
		// The raw SeekBar progress is reported unchanged. The seek listeners treat it as a 0 to
		// 100 percentage, not as a stream step.
		owner.host.report(new MediaVolume(m_seekBar.getProgress()));
		
		// Restore the original volume
		m_audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_currentVol, 0);
		m_ringtone.stop();

	}

	private final SeekBar m_seekBar;
	private final AudioManager m_audioManager;
	private final int m_currentVol;
	private final Ringtone m_ringtone;

	final MediaVolumeSetting owner;
	
	

}
