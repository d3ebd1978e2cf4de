/*
 * Reads the ring stream's current and maximum volumes, loads the sample ringtone from this
 * package's raw resources, and passes them to three listeners. RingVolumeSeekListener previews
 * each drag. RingVolumeOkListener reports the chosen level and restores the volume.
 * RingVolumeCancelListener only restores it. Both handler overrides are empty, because the OK
 * listener reports the result directly.
 */
package com.ralsanex.proference.setting.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.SeekBar;

import com.ralsanex.proference.R;
import com.ralsanex.proference.rule.Rule;
import com.ralsanex.proference.setting.RingVolume;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class RingVolumeSetting extends SettingConfigurator{

	
	private static final int typeId = ConfiguratorRegistry.nextId();

		
	public RingVolumeSetting() {
		
		super(typeId, RingVolume.class);

	}

	@Override
	public final CharSequence describe(Context c) {
        return c.getString(R.string.ringvol_title);

	}

    @Override
    public final int getIconId() {

    	return R.drawable.ringvolume;

    }

   

    @Override
    public final Dialog createDialog(int id, Context context) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getString(R.string.ringvol_help));
        builder.setIcon(R.drawable.ringvolume);
        
        // With no max or progress set, the slider starts at 0 of the default 100, not at the
        // current ring volume.
        final SeekBar seek = new SeekBar(context);
        
        builder.setView(seek);
        
        
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        
        
        // Saved for the OK and cancel listeners, which put it back after the preview.
        final int currentRingVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        
        
    	// Used by the seek listener to scale the 0 to 100 progress into ring stream steps.
    	final int maxRingVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        

		// One Ringtone instance is shared by all three listeners, so stop in the OK or cancel
		// listener ends the same playback the seek listener started.
		final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.volume_sample));
                
        seek.setOnSeekBarChangeListener(new RingVolumeSeekListener(this, ringtone, maxRingVol, audioManager));
        
        
        builder.setPositiveButton(context.getString(R.string.ok), new RingVolumeOkListener(this, seek, audioManager, currentRingVol, ringtone));
        // The cancel listener fires when the dialog is cancelled, for example with the back key.
        // Pressing OK restores the volume through its own listener.
        builder.setOnCancelListener(new RingVolumeCancelListener(this, audioManager, currentRingVol, ringtone));
        
        return builder.create();

        
    }
	
	
	/**
	 * Does nothing, because this configurator launches no activity.
	 */
	@Override
	public final void  handleResult(int requestCode, int resultCode, Intent data, Context context) {
	
		
		
	}

	
	 
	@Override
	public final void  handleDialogAction(int which, ActionHandler ah, Dialog dialog,  Context context, Rule refRule) {
		
		return;
		
	}
    

}
