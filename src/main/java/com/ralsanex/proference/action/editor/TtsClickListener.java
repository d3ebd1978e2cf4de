/*
 * Applies a TtsAction with the text typed into the owner's field when OK is pressed.
 */
package com.ralsanex.proference.action.editor;

import android.content.DialogInterface;

import com.ralsanex.proference.action.TtsAction;

final class TtsClickListener implements DialogInterface.OnClickListener
{

    TtsClickListener(TtsActionType tts) {
        owner = tts;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        // The field is read when OK is pressed, so an empty field produces an empty phrase.
        String phraseToSpeak = owner.editText.getText().toString();
        owner.host.apply(new TtsAction(phraseToSpeak));
    }
	
	final TtsActionType owner;
}
