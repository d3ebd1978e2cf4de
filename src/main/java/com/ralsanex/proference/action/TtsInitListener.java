package com.ralsanex.proference.action;

import android.speech.tts.TextToSpeech;

import com.ralsanex.proference.ProferenceLog;

/**
 * Initialisation listener - TTS is inited asynchronously,
 * so this will be called once a connection to the synthesis
 * service is established.
 */
final class TtsInitListener implements TextToSpeech.OnInitListener {
	
	final TtsAction action;
	private final boolean[] success;
	private final Object lock;
	private final boolean[] ready;
	
	TtsInitListener(TtsAction ttsAction, boolean[] success,
			Object lock, boolean[] ready) {
		
		this.action = ttsAction;
		this.success = success;
		this.lock = lock;
		this.ready = ready;
	}

	@Override
	public final void onInit(int status) {
		
		ProferenceLog.debug("Init complete: "+(status == TextToSpeech.SUCCESS ? "success" : "failed"));
		
		// Written before the lock is taken; the waiter reads it only after the synchronized block,
		// so the lock release makes it visible.
		success[0] = status == TextToSpeech.SUCCESS;
		
		synchronized (lock) {
			lock.notify();
			// ready is set inside the lock so a waiter that checks it later skips waiting.
			ready[0] = true;
			ProferenceLog.debug("Semaphore notified");
		}
		
	}
}
