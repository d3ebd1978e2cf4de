/*
 * Builds the media volume dialog from a bare seek bar. Its listener sets the music stream volume
 * live and plays a bundled sample at each step. The volume at opening time is captured and handed,
 * with the audio manager and the sample, to the OK and cancel listeners, which decide what happens
 * when the user confirms or dismisses. handleResult and handleDialogAction are overridden to do
 * nothing.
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
import com.ralsanex.proference.setting.MediaVolume;
import com.ralsanex.proference.ui.ActionHandler;
import com.ralsanex.proference.ui.ConfiguratorRegistry;
import com.ralsanex.proference.ui.SettingConfigurator;

public final class MediaVolumeSetting extends SettingConfigurator {
	private static final int settingId = ConfiguratorRegistry.nextId();
	
	public MediaVolumeSetting() {
		super(settingId, MediaVolume.class);
	}
	
	@Override
	public CharSequence describe(Context context) {
		return context.getString(R.string.mediavol_title);
	}
	
	@Override
	public int getIconId() {
		return R.drawable.speaker;
	}
	
	@Override
	public Dialog createDialog(final int id, final Context context) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);

	    builder.setTitle(context.getString(R.string.mediavol_help));
	    builder.setIcon(R.drawable.speaker);
	    
	    // No maximum or progress is set, so the bar keeps its default range of 0 to 100 and starts
	    // at 0 whatever the current volume is. The seek listener relies on that 0 to 100 range.
	    final SeekBar sb = new SeekBar(context);
	    builder.setView(sb);
	    
	    RingtoneManager rm = new RingtoneManager(context);
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        // Saved so the OK and cancel listeners can get back to the volume the music stream had
        // before the dialog.
        final int originalVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The top volume index of the stream, which the seek listener uses to scale progress.
        final int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        // preview sound bundled as a raw resource of this app
        Uri systemDefaultUri = Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), R.raw.volume_sample));
        final Ringtone defaultRingtone = RingtoneManager.getRingtone(context, systemDefaultUri);
        // The sample plays on the music stream, so the preview is heard at the volume being set.
        defaultRingtone.setStreamType(AudioManager.STREAM_MUSIC);
        
        SeekBar.OnSeekBarChangeListener seekListener = new MediaVolumeSeekListener(this, max, am, defaultRingtone);
        sb.setOnSeekBarChangeListener(seekListener);
        
	    builder.setPositiveButton(R.string.ok, new MediaVolumeOkListener(this, sb, am, originalVolume, defaultRingtone));
	    
	    // The cancel listener covers dismissal without OK, such as the back key; there is no
	    // negative button.
	    builder.setOnCancelListener(new MediaVolumeCancelListener(this, am, originalVolume, defaultRingtone));
	    
	    return builder.create();
	}
	
	@Override
	public void handleResult(int requestCode, int resultCode, Intent data, Context context) {};
	
	@Override
	public void handleDialogAction(int command, ActionHandler target, Dialog d, Context context, Rule rule) {};
}
