/*
 * Ring-stream volume setting built on AbstractVolumeSetting, adding the ring icon and the
 * RingVolumeSetting configurator; it passes values to the superclass without the range check
 * NotificationVolume makes.
 */
package com.ralsanex.proference.setting;

import android.media.AudioManager;

import com.ralsanex.proference.R;
import com.ralsanex.proference.setting.dialog.RingVolumeSetting;
import com.ralsanex.proference.ui.RuleOption;

public class RingVolume extends AbstractVolumeSetting {

	public RingVolume(Object newVolume)
	{
		super(newVolume, AudioManager.STREAM_RING, R.string.ringvol_desc);
	}

	public RingVolume()
	{
		super(AudioManager.STREAM_RING, R.string.ringvol_desc);
	}

	@Override
	public final int getIconId()
	{
		return R.drawable.ringvolume;
	}
	
	public final static RuleOption getConfigurator()
	{
		return new RingVolumeSetting();
	}

}
