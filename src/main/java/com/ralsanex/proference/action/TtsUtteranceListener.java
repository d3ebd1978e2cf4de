/*
 * Releases the TextToSpeech engine that TtsAction created once its utterance completes; each
 * engine is given one utterance, so the first completion ends that engine's use.
 */
package com.ralsanex.proference.action;

import android.speech.tts.TextToSpeech;

import com.ralsanex.proference.ProferenceLog;

/**
 * Listen for completed utterances then shutdown the TTS
 * service.
 */
final class TtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
	
	final TtsAction action;
	private final TextToSpeech tts;
	
	TtsUtteranceListener(TtsAction action, TextToSpeech tts) {
		this.action = action;
		this.tts = tts;
	}

	@Override
	public final void onUtteranceCompleted(String utteranceId) {
		ProferenceLog.debug("Utterance completed: "+utteranceId);
		tts.shutdown();
		ProferenceLog.debug("TTS shutdown");
	}
}
