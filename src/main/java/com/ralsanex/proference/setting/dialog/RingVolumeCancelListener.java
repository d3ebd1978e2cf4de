package com.ralsanex.proference.setting.dialog;

import android.content.DialogInterface;
import android.media.Ringtone;

/**
 * Cancel handler for the ring volume dialog: only stops the preview, so the ring volume is not
 * restored.
 */
final class RingVolumeCancelListener implements DialogInterface.OnCancelListener {
	
	RingVolumeCancelListener(RingVolumeSetting outer, Ringtone ringtone) {
		owner=outer;
		m_ringtone = ringtone;
	}

	@Override
	public final void onCancel(android.content.DialogInterface dialog) {
		
		m_ringtone.stop();

	}

	private final Ringtone m_ringtone;

	final RingVolumeSetting owner;

}
