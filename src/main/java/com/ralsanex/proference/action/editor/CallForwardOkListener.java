/*
 * On OK, reads the editor's number field and gives the host a new CallForwardAction holding the
 * text as typed, empty included.
 */
package com.ralsanex.proference.action.editor;

import android.content.DialogInterface;

import com.ralsanex.proference.action.CallForwardAction;

final class CallForwardOkListener implements android.content.DialogInterface.OnClickListener {
	final CallForwardEditor editor;

	CallForwardOkListener(final CallForwardEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		String number = editor.numberInput.getText().toString();
		editor.host.apply(new CallForwardAction(number));
	}

}
