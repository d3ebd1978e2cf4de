/*
 * Speaks a stored text when its state begins and does nothing when it ends. onStateChanged creates
 * a fresh TextToSpeech engine and blocks for up to three seconds until TtsInitListener reports
 * through a shared lock and two one-element flag arrays. It then either queues the text or shuts
 * the engine down. A queued utterance carries an ID, so TtsUtteranceListener can shut the engine
 * down once it has been spoken.
 */
package com.ralsanex.proference.action;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsanex.proference.ProferenceApplication;
import com.ralsanex.proference.ProferenceLog;
import com.ralsanex.proference.R;
import com.ralsanex.proference.action.editor.TtsActionType;
import com.ralsanex.proference.state.DeviceState;
import com.ralsanex.proference.ui.ResultCode;
import com.ralsanex.proference.ui.RuleOption;

import java.util.HashMap;
import java.util.List;

/**
 * Responsible for speaking some text.
 */
public class TtsAction extends ActionBase {

	private String text;
	
	public TtsAction(String text) {
		this.text = text;
	}
	
	public TtsAction() {}

	@Override
	public final CharSequence describe(Context context) {
		return context.getString(R.string.tts_desc, text);
	}

	@Override
	public final void onStateChanged(DeviceState s, final Context context) {
		
		final Object lock = new Object();
		// The arrays let the separate listener class write results that this method reads. success
		// stays false if init does not report within the wait, which sends control to the shutdown
		// branch.
		final boolean[] success = new boolean[1];
		final boolean[] ready = new boolean[1];
		
		final TextToSpeech tts = new TextToSpeech(context, 
				new TtsInitListener(this, success, lock, ready));
		
		synchronized(lock) {
			// onInit may already have run and notified before this block is entered. ready is set
			// under the same lock, so checking it avoids waiting out the whole timeout for a
			// notify that has already passed.
			if(!ready[0]) {
				try {
					ProferenceLog.debug("Waiting for init");
					lock.wait(3000l);
				} catch (InterruptedException e1) {
					ProferenceLog.debug("Interrupted whilst waiting for semaphore");
					// Returns early, so nothing is spoken.
					return;
				}
			} else {
				ProferenceLog.debug("No need to wait - TTS ready");
			}
		}
		
		ProferenceLog.debug("TTS ready - success: "+success[0]);
		
		if(success[0]) {
			
			// Installed before speak so the completion of this utterance reaches the listener.
			tts.setOnUtteranceCompletedListener(new TtsUtteranceListener(this, tts));

			HashMap<String, String> params = new HashMap<String, String>();
			// The completion callback fires only for utterances given an ID; without one the
			// listener would never shut the engine down.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "theUtId");
			
			// Each call has its own new engine, so QUEUE_ADD queues only this text.
			tts.speak(text, TextToSpeech.QUEUE_ADD, params);
			ProferenceLog.debug("Speech queued");
			
		} else {
			ProferenceLog.debug("Could not init TTS");
			tts.shutdown();
		}

	}

	@Override
	public final void onStateEnded(DeviceState s, Context context) {
		// Do nothing
	}
	
	@Override
	public final View createView(LayoutInflater inflater) {
		View row = inflater.inflate(R.layout.describable_list_row, null);
		
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageResource(R.drawable.tts);
		
		TextView desc = (TextView) row.findViewById(R.id.desc);
		desc.setText(describe(ProferenceApplication.getContext()));
		
		return row;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public static RuleOption getConfigurator() {
		return new TtsActionType();
	}

	@Override
	public String toString() {
		return "TtsAction [text=" + text + "]";
	}

	@Override
	public final void accept(List results) {
		results.add(new ResultCode(R.drawable.tts));
	}
	
	
}
