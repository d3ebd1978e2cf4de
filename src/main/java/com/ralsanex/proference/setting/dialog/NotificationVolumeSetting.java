/*
 * Reads the current and maximum notification volumes and loads the sample ringtone. It then hands
 * these, together with the SeekBar, to three listeners: the seek listener previews each change,
 * the OK listener reports the choice to the host and restores the volume, and the cancel listener
 * only restores it. The dialog has no negative button, so closing it without OK goes through the
 * cancel listener. handleResult and handleDialogAction have no work to do, because the result
 * comes from the OK listener.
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
import com.ralsanex.proference.setting.NotificationVolume;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

/**
 * Configurator for notification volume. Moving the slider changes the notification stream volume and plays
 * a preview; OK and Cancel both put the volume back.
 */
public final class NotificationVolumeSetting extends SettingConfigurator {

	
	/**
	 * Assigned once when the class is initialised. All instances share it as their configurator
	 * type id.
	 */
	private static final int typeId = ConfiguratorRegistry.nextId();

		
	public NotificationVolumeSetting() {
		
		super(typeId, NotificationVolume.class);

	}

	@Override
	public final CharSequence describe(Context c) {
        return c.getString(R.string.notificationvol_title);

	}
	

    @Override
    public final int getIconId() {

    	return R.drawable.notificationspeaker;

    }
    
    
    @Override
    public final Dialog createDialog(int id, Context context) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getString(R.string.notificationvol_help));
        builder.setIcon(R.drawable.notificationspeaker);
        
        // No max or initial progress is set, so the SeekBar starts at 0 with the default max of
        // 100, whatever the current volume is.
        final SeekBar seek = new SeekBar(context);
        

        builder.setView(seek);
        
        
        
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        
        // Saved so that OK and Cancel can restore the notification volume changed by the preview.
        final int currentNotificationVol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        
        
    	// Passed to the seek listener, which scales the 0 to 100 progress against this value.
    	final int maxNotificationVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        

		// Preview sound loaded from a raw resource of this package by its id.
		final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.volume_sample));
		// Plays the preview on the stream being adjusted, so the user hears the level they are
		// choosing.
		ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
        
        
        seek.setOnSeekBarChangeListener(new NotificationVolumeSeekListener(this, maxNotificationVol, audioManager, ringtone));
        
        
        builder.setPositiveButton(context.getString(R.string.ok), new NotificationVolumeOkListener(this, seek, audioManager, currentNotificationVol, ringtone));
        // The cancel listener fires when the dialog is cancelled, for example with the back key.
        // Pressing OK does not trigger it, which is why the OK listener restores the volume
        // itself.
        builder.setOnCancelListener(new NotificationVolumeCancelListener(this, audioManager, currentNotificationVol, ringtone));
        
        return builder.create();
        
    }
	
	
	/**
	 * Does nothing, because this configurator launches no activity.
	 */
	@Override
	public final void handleResult(int requestCode, int resultCode, Intent data, Context context) {
		
		
	}


	/**
	 * Does nothing. The choice is reported by NotificationVolumeOkListener instead.
	 */
	@Override
	public final void handleDialogAction(int which, ActionHandler ah, Dialog dialog,  Context context, Rule refRule) {
		
		return;
		
	}
    
	

}
