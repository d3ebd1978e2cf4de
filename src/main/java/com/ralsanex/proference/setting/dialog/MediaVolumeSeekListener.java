/*
 * Maps seek bar progress to a music-stream volume and applies it at once. MediaVolumeSetting
 * builds this listener with the same audio manager and ringtone that its OK and cancel listeners
 * use.
 */
package com.ralsanex.proference.setting.dialog;

import android.media.AudioManager;
import android.media.Ringtone;
import android.widget.SeekBar;

/**
 * Sets the music stream volume live while the bar is dragged and plays a preview at each step.
 */
final class MediaVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final int max;
	private final AudioManager am;
	private final Ringtone defaultRingtone;
	final MediaVolumeSetting owner;

	MediaVolumeSeekListener(MediaVolumeSetting mediaVolumeSetting, int max, AudioManager am, Ringtone defaultRingtone) {
		this.owner = mediaVolumeSetting;
		this.max = max;
		this.am = am;
		this.defaultRingtone = defaultRingtone;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	// Only user drags change the volume, so progress changes made in code are ignored.
    	if(fromUser) {
    		// Progress is read as 0 to 100 and scaled to the stream maximum, then truncated: with
    		// max 15, progress 50 gives 0.15 × 50 = 7.5, which becomes 7.
    		int newVolume = (int) (max / 100.0F * progress);
    		// A flags value of 0 shows no system volume panel.
    		am.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
    		defaultRingtone.play();
    	}
    }
}
